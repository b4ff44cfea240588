/*
 * Requests groups of Android runtime permissions through the Dexter library, each public entry
 * point choosing two permissions plus a localized title and reason, then handing off to one shared
 * routine. The shared routine builds a listener that runs the granted callback only when every
 * permission in the group is granted, and the denied callback when at least one was denied. When
 * Dexter reports that a rationale is due, a dialog shows the title and reason, and the request
 * continues after the user presses OK. The check itself is posted to run about 100 ms later.
 */
package com.brinera.mobileinstaller.helper

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.os.Handler
import com.brinera.mobileinstaller.R
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener

object PermissionHelper {

    fun askCameraPermission(activity: Activity, onAllGranted: (() -> Unit)?) {
        val title = activity.getString(R.string.location_camera_permissions_title)
        val reason = activity.getString(R.string.location_camera_permissions_reason)
        val permissions = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
        checkAskPermissions(activity, title, reason, permissions, onAllGranted)
    }

    fun askLocationPermission(activity: Activity, onAllGranted: (() -> Unit)?) {
        val title = activity.getString(R.string.location_map_permission_title)
        val reason = activity.getString(R.string.location_map_permission_reason)
        val permissions = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        checkAskPermissions(activity, title, reason, permissions, onAllGranted)
    }

    /**
     * Only this entry point forwards a denial callback; the other three leave it null, so denials
     * there run no code.
     */
    fun askNetworkPermission(activity: Activity, onAllGranted: (() -> Unit)? = null, onAnyDenied: (() -> Unit)? = null) {
        val title = activity.getString(R.string.network_wifi_permission_title)
        val reason = activity.getString(R.string.network_wifi_permission_reason)
        val permissions = listOf(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE)
        checkAskPermissions(activity, title, reason, permissions, onAllGranted, onAnyDenied)
    }

    fun askStoragePermission(activity: Activity, onAllGranted: (() -> Unit)?) {
        val title = activity.getString(R.string.storage_permission_title)
        val reason = activity.getString(R.string.storage_permission_reason)
        val permissions = listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        checkAskPermissions(activity, title, reason, permissions, onAllGranted)
    }

    private fun checkAskPermissions(
        activity: Activity,
        title: String,
        reason: String,
        permissions: List<String>,
        onAllGranted: (() -> Unit)?,
        onAnyDenied: (() -> Unit)? = null
    ) {
        // Listen for user response to permission request
        val allowedListener = object : BaseMultiplePermissionsListener() {
            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                // With two of two granted only onAllGranted runs; with one granted and one denied
                // only onAnyDenied runs, never both.
                if (report.areAllPermissionsGranted()) {
                    onAllGranted?.invoke()
                } else if (report.deniedPermissionResponses.isNotEmpty()) {
                    onAnyDenied?.invoke()
                }
            }

            override fun onPermissionRationaleShouldBeShown(
                permissions: MutableList<PermissionRequest>?, token: PermissionToken?
            ) {
                // Explain why the permissions are needed, then continue the request.
                AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(reason)
                    .setPositiveButton(android.R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                        // The paused request resumes only from this OK handler, after the dialog
                        // is dismissed.
                        token?.continuePermissionRequest()
                    }.show()
            }
        }
        // The no-argument Handler binds to the calling thread's looper, so callers need a thread
        // with one, normally the main thread.
        Handler().postDelayed({
            Dexter.withContext(activity)
                .withPermissions(permissions)
                .withListener(allowedListener)
                .check()
        }, 100)
    }
}
