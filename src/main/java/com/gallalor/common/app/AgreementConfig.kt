package com.gallalor.common.app

import unnamed.PreferenceHelper

/**
 * Whether the user agreement and privacy policy still have to be accepted. Accepting them once
 * (the keyboard's privacy guide) clears the requirement for the whole app.
 */
object AgreementConfig {
    private const val KEY_AGREEMENT_REQUIRED = "KEY_AGREEMENT_REQUIRED"

    /** The current state: true while the agreement still has to be accepted. */
    fun current(): Boolean = isAgreementRequired()

    /** Called once the agreement was accepted: no screen asks for it again. */
    fun reset() = PreferenceHelper.putBoolean(KEY_AGREEMENT_REQUIRED, false)

    fun isAgreementRequired(): Boolean = PreferenceHelper.getBoolean(KEY_AGREEMENT_REQUIRED, true)
}
