package com.brinera.mobileinstaller

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.Environment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import standin.BackendStandIn
import java.io.File
import java.net.URI
import java.nio.file.Path

/**
 * The host's part of a run under Robolectric: the backend stand-in on loopback with the app pointed at
 * it (AmaApplication.testEnvironment), the main looper driven while the app works in the background,
 * and the activities the app starts built as Android would.
 */
object Host {

    /** Also grants what Android grants at install and Robolectric doesn't: the manifest's normal permissions. */
    fun startBackend(): BackendStandIn {
        shadowOf(AmaApplication.instance).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.WAKE_LOCK)
        val backend = BackendStandIn(Path.of("stubs/servers/backend-data.json")).start(0, 0)
        AmaApplication.instance.testEnvironment = Environment(
            "Local",
            listOf(URI("http://127.0.0.1:${backend.port()}/")),
            listOf(URI("http://127.0.0.1:${backend.portalPort()}"))
        )
        return backend
    }

    /** Runs the main looper until the condition holds, failing after the timeout. */
    fun idleUntil(timeoutMs: Long = 30000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Waits for the app to start an activity, and builds that activity from the intent. */
    fun <T : Activity> next(type: Class<T>, timeoutMs: Long = 30000): T = nextController(type, timeoutMs).get()

    /** As next, with the activity's controller, to drive its later lifecycle (pause, resume). */
    fun <T : Activity> nextController(type: Class<T>, timeoutMs: Long = 30000): ActivityController<T> {
        var intent: Intent? = null
        idleUntil(timeoutMs) {
            intent = shadowOf(AmaApplication.instance).nextStartedActivity
            intent != null
        }
        check(intent!!.component!!.className == type.name) { "started ${intent!!.component}" }
        return Robolectric.buildActivity(type, intent).setup()
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    fun dialogMessage(): String? =
        (latestDialog() as? AlertDialog)?.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString()

    /** Saves a PNG of the activity's window, with the dialog on top if one shows. */
    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        latestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { dialog: View ->
            canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
            dialog.draw(canvas)
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
