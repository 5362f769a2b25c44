package com.gallalor.splash

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gallalor.common.app.AgreementConfig
import com.gallalor.common.app.AppInitModel
import com.gallalor.common.model.AppConfigModel
import com.gallalor.feed.ui.activity.FeedMainWebActivity
import com.gallalor.splash.dialog.UserAgreementDialog
import com.gallalor.splash.dialog.UserReAgreementDialog
import unnamed.SubmitListener

/**
 * The app's start: asks for the agreement while it is required, loads the app config, then opens
 * the main screen at the page the keyboard asked for (shortcut_key), if any.
 */
class SplashActivity : AppCompatActivity() {

    private var opened = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AgreementConfig.isAgreementRequired()) {
            UserAgreementDialog.show(this, true).setDialogSubmitListener(answer {
                // Declining once asks again; declining again closes the app.
                UserReAgreementDialog.show(this, true).setDialogSubmitListener(answer { finish() })
            })
        } else {
            goOn()
        }
    }

    private fun answer(declined: () -> Unit) = object : SubmitListener {
        override fun onSubmit() {
            AgreementConfig.reset()
            goOn()
        }

        override fun onCancel() = declined()
    }

    private fun goOn() {
        AppInitModel.initialize(this, AgreementConfig.current())
        // A config the keyboard already loaded counts too; only the first update opens the page.
        AppConfigModel.appConfigUpdate.observe(this) { loaded ->
            if (loaded != true || opened) return@observe
            opened = true
            intent.getStringExtra("shortcut_key")?.let { FeedMainWebActivity.urlStack.push(it) }
            startActivity(Intent(this, FeedMainWebActivity::class.java))
            finish()
        }
    }
}
