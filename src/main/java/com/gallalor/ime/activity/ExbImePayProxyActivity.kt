package com.gallalor.ime.activity

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.gallalor.stub.PayStandIn

/** Pays for the VIP item in extra "vip_id", reports the outcome and finishes. */
class ExbImePayProxyActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val paid = PayStandIn.pay(intent.getStringExtra("vip_id"))
        Toast.makeText(applicationContext, if (paid) "支付成功" else "支付未完成", Toast.LENGTH_SHORT).show()
        finish()
    }
}
