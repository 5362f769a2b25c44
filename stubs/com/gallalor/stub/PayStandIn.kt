/*
 * Stand-in for the payment service, which can't be had here: it answers unpaid. Only a test's own
 * call to setPaid may make it answer paid.
 */
package com.gallalor.stub

object PayStandIn {
    @Volatile
    private var paid = false

    fun setPaid(paid: Boolean) {
        this.paid = paid
    }

    /** Whether the VIP item [vipId] was paid for. */
    fun pay(vipId: String?): Boolean = paid
}
