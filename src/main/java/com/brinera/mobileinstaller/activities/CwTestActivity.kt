/*
 * Sets up the CW test screen: it readies the version checker and network provider, loads the
 * cw_test_activity layout, and puts the test title with the hub vendor's display name in the
 * support bar.
 */
package com.brinera.mobileinstaller.activities

import android.os.Bundle

import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.service.versionpolicy.AppVersionChecker

class CwTestActivity : BaseActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appVersionChecker = AppVersionChecker(AmaApplication.instance.storage)
        networkProvider = AmaApplication.instance.networkProvider
        setContentView(R.layout.cw_test_activity)
        val title = getString(R.string.newtec_cw_test_title)
        // The chain gives null when no installation state or job is set, and the !! then throws,
        // so an opened job is needed.
        val vendor = AmaApplication.instance.installationState?.job?.sit?.carrier?.hub?.vendor
        addSupportBar(title, vendor!!.displayName)
        // The fragment's new modem URL provider follows the installation state's terminal IP.
    }
}
