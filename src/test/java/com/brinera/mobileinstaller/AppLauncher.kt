package com.brinera.mobileinstaller

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.brinera.mobileinstaller.activities.MainActivity
import com.brinera.mobileinstaller.activities.SplashScreenActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * Starts the app in its host: Robolectric runs AmaApplication and the launcher activity,
 * SplashScreenActivity, against the backend stand-in; the screen that shows once the first sync is
 * done is saved as a PNG (-Dscreenshot, target/screenshot.png by default). The app's log goes to stdout.
 * Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp")
class AppLauncher {
    @Test
    fun start() {
        ShadowLog.stream = System.out
        val backend = Host.startBackend()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val main = Host.next(MainActivity::class.java)
        // The release notes show once after an upgrade: read, and closed as a user would.
        (Host.latestDialog() as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        Host.idleUntil { true }
        Host.screenshot(main, File(System.getProperty("screenshot", "target/screenshot.png")))
        splash.finish()
        backend.stop()
    }
}
