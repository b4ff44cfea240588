/*
 * Starts an external barcode scanner app for a result, which comes back to the Activity's
 * onActivityResult under REQUEST_CODE_BARCODE_SCAN. If no app handles the intent, the user gets a
 * cancelable error dialog, and OK there opens the scanner's store listing.
 */
package com.brinera.mobileinstaller.model

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.widget.DisplayHelper

object QRCodeScanner {
    /**
     * Only QR_MODE restricts scanning to QR codes. Any other value, ANY_MODE included, leaves
     * SCAN_MODE unset so that the scanner accepts all formats.
     */
    const val QR_MODE = 1
    const val ANY_MODE = 2

    fun launchQRCodeScanner(a: Activity, mode: Int) {
        try {
            val intent = Intent("com.google.zxing.client.android.SCAN")
            // setPackage limits the intent to that package, so a missing scanner raises
            // ActivityNotFoundException rather than opening another app.
            intent.setPackage("com.google.zxing.client.android")
            if (mode == QR_MODE) {
                intent.putExtra("SCAN_MODE", "QR_CODE_MODE")
            }
            a.startActivityForResult(intent, AppConstants.REQUEST_CODE_BARCODE_SCAN)
        } catch (e: ActivityNotFoundException) {
            DisplayHelper.showAlertMessageCancelable(a, a.resources.getString(R.string.zxingnotfound),
                    DisplayHelper.Severity.ERROR, object : DisplayHelper.DialogCancellableCallback {
                override fun onOk() {
                    val marketUri = Uri.parse("market://details?id=com.google.zxing.client.android")
                    val marketIntent = Intent(Intent.ACTION_VIEW, marketUri)
                    a.startActivity(marketIntent)
                }

                override fun onCancel() {
                    //do nothing
                }
            })
        }
    }
}
