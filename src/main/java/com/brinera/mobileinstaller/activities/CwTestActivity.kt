package com.brinera.mobileinstaller.activities

import android.os.Bundle

import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.model.AmaApplication

class CwTestActivity : BaseActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cw_test_activity)
        val title = getString(R.string.newtec_cw_test_title)
        val vendor = AmaApplication.instance.vendor
        addSupportBar(title, vendor!!.displayName)
        // Each creation clears any custom modem IP and resets the modem URL provider.
        AmaApplication.instance.customModemIp = null
        AmaApplication.instance.modemUrlProvider.reset()
    }
}
