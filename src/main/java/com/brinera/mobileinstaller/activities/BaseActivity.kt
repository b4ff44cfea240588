/*
 * Base class that gives the app's screens shared lifecycle behaviour. Every start and finish
 * overload applies the same slide and zoom transitions. On each resume it attaches a version
 * overlay to the bottom of the window, refreshes the header warnings for app version and
 * demonstration mode, sets the Datadog user to the username, and on Android 12 and later starts
 * listening for network changes. onPause removes the overlay and stops listening.
 */
package com.brinera.mobileinstaller.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.brinera.http.NetworkInfo
import com.brinera.http.NetworkProvider
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.activities.commissioning.CommissioningActivity
import com.brinera.mobileinstaller.activities.configuring_terminal.ConfiguringTerminalActivity
import com.brinera.mobileinstaller.activities.odu_selection.OduSelectionActivity
import com.brinera.mobileinstaller.activities.terminal_connectivity.TerminalConnectivityActivity
import com.brinera.mobileinstaller.activities.testing.TestingActivity
import com.brinera.mobileinstaller.helper.NetworkInfoListener
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.service.versionpolicy.AppVersionChecker
import com.brinera.mobileinstaller.service.versionpolicy.VersionPolicyStatus
import com.brinera.mobileinstaller.ui.UiDispatcher
import com.brinera.mobileinstaller.widget.ActivityMessageView
import com.brinera.mobileinstaller.widget.DisplayHelper
import com.brinera.mobileinstaller.widget.MessagesService
import com.brinera.util.network.ActiveTransport
import com.datadog.android.Datadog

import java.util.Calendar
import java.util.Calendar.HOUR_OF_DAY
import java.util.Calendar.MILLISECOND
import java.util.Calendar.MINUTE
import java.util.Calendar.SECOND
import java.util.TimeZone

import javax.inject.Inject

abstract class BaseActivity : AppCompatActivity() {
    /**
     * This is the shared header message list. Each update method below calls clearMessages with
     * the same tag it later passes to addMessage, so the tag ties each warning to its refresh.
     */
    val messagesService: MessagesService = MessagesService(this)

    /**
     * This is lateinit, so reading it before injection throws
     * UninitializedPropertyAccessException. onResume and onPause use it on Android 12 and later.
     */
    @Inject
    lateinit var networkProvider: NetworkProvider

    @Inject
    lateinit var appVersionChecker: AppVersionChecker

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow enabled in addSupportBar closes this screen instead of navigating
        // to a parent.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun finish() {
        super.finish()
        // Called right after finish so the system uses these animations for this exit instead of
        // the default transition.
        overridePendingTransition(R.anim.anim_activity_new_zoom_in, R.anim.anim_activity_current_slide_out)
    }

    /**
     * All four launch overloads are overridden, so a screen started from any subclass gets the
     * same slide-in transition whichever overload the caller uses.
     */
    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        overridePendingTransition(R.anim.anim_activity_new_slide_in, R.anim.anim_activity_current_zoom_out)
    }

    override fun startActivity(intent: Intent, options: Bundle?) {
        super.startActivity(intent, options)
        overridePendingTransition(R.anim.anim_activity_new_slide_in, R.anim.anim_activity_current_zoom_out)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        overridePendingTransition(R.anim.anim_activity_new_slide_in, R.anim.anim_activity_current_zoom_out)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        super.startActivityForResult(intent, requestCode, options)
        overridePendingTransition(R.anim.anim_activity_new_slide_in, R.anim.anim_activity_current_zoom_out)
    }

    override fun onResume() {
        super.onResume()
        addAppVersionOverlay()
        updateAmaVersionWarning()
        updateDemonstrationModeWarning()
        if (Datadog.isInitialized()) {
            // The username fills the id, name and email slots alike.
            Datadog.setUserInfo(AmaApplication.instance.username, AmaApplication.instance.username, AmaApplication.instance.username)
        }
        UiDispatcher.instance.register(this)
        // Network warnings are tracked only from Android 12 on. The listener registered here is
        // unregistered in onPause, so it is live only while the screen is resumed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            networkProvider.registerListener(listener)
        }
    }

    override fun onPause() {
        super.onPause()
        // The overlay is removed when leaving the foreground. onStop repeats the call, and the
        // null check turns that second call into a no-op.
        removeAppVersionOverlay()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            networkProvider.unregisterListener(listener)
        }
    }

    override fun onStop() {
        super.onStop()
        removeAppVersionOverlay()
    }

    /**
     * Requires a Toolbar with id toolbar in the current layout. Also sets the activity title and
     * enables the up arrow that onOptionsItemSelected handles.
     */
    protected fun addSupportBar(title: String, subTitle: String = "") {
        val myToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(myToolbar)
        supportActionBar?.title = title
        supportActionBar?.subtitle = subTitle
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.title = title
    }

    /**
     * Non-null only between addAppVersionOverlay and removeAppVersionOverlay.
     */
    private var appVersionView: View? = null

    private val listener = object : NetworkInfoListener {
        override fun onNetworkUpdate(networkInfo: NetworkInfo?) {
            // Views may be touched only on the main thread, so the update is posted there whatever
            // thread delivers the callback. A null networkInfo becomes a null transport.
            runOnUiThread { updateNetworkModeWarning(networkInfo?.transport) }
        }
    }

    private fun updateNetworkModeWarning(transport: ActiveTransport?) {
        val requiredWifiActivities = listOf(
                TerminalConnectivityActivity::class.java,
                ConfiguringTerminalActivity::class.java,
                OduSelectionActivity::class.java,
                CommissioningActivity::class.java,
                CoarseAlignmentActivity::class.java,
                FineAlignmentActivity::class.java,
                TestingActivity::class.java
        )
        // This is an exact runtime-class match, so subclasses of the listed screens get no
        // warning. Other screens return before clearing anything.
        if (!requiredWifiActivities.contains(this::class.java)) return
        messagesService.clearMessages("wifi_or_ethernet_connection_required")

        // No transport, or one such as cellular that is neither Wi-Fi nor Ethernet, shows the
        // error; tapping it opens the wireless settings screen.
        if (transport == null || (!transport.isWifi() && !transport.isEthernet())) {
            messagesService.addMessage(ActivityMessageView.HeaderMessageLevel.ERROR, "You must be connected through Wi-Fi or Ethernet for this feature. Click here to enable.", "wifi_or_ethernet_connection_required") {
                val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        }
    }

    private fun updateAmaVersionWarning() {
        messagesService.clearMessages("app_version_is_not_latest")

        // RECOMMENDED shows an update banner, while FORCED, checked separately below, shows the
        // expired-version message.
        if (appVersionChecker.getStatus() == VersionPolicyStatus.RECOMMENDED) {
            val endOfSupportDate = appVersionChecker.getEndOfSupportDate()
            val message = if (endOfSupportDate != null) {
                // Start of the current day in UTC
                val currentDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                currentDate[MILLISECOND] = 0
                currentDate[SECOND] = 0
                currentDate[MINUTE] = 0
                currentDate[HOUR_OF_DAY] = 0
                // Counts whole days from today's UTC midnight to the end date, truncated toward
                // zero. An end date 2.5 days ahead gives 2, and one less than a day ahead gives 0,
                // which falls through to the outdated message.
                val daysRemaining = ((endOfSupportDate.time - currentDate.time.time).toDouble() / 86400000).toInt()
                if (daysRemaining > 0) {
                    getString(R.string.your_ama_version_will_stop_working_in_x_days, daysRemaining)
                } else {
                    getString(R.string.your_ama_version_is_outdated)
                }
            } else {
                getString(R.string.your_ama_version_is_outdated)
            }
            messagesService.addMessage(ActivityMessageView.HeaderMessageLevel.ERROR, message, "app_version_is_not_latest") {
                val appPackageName: String = getPackageName()
                try {
                    // The market: scheme needs a store app. Without one, ActivityNotFoundException
                    // is thrown and the web listing opens instead.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
                }
            }
        }

        if (appVersionChecker.getStatus() == VersionPolicyStatus.FORCED) {
            DisplayHelper.showVersionExpiredMessage(this)
        }
    }

    private fun updateDemonstrationModeWarning() {
        messagesService.clearMessages("demonstration_mode")

        // Not shown on SettingsActivity itself, which is the screen this banner's tap opens.
        if (AmaApplication.instance.DEMONSTRATION_MODE && this !is SettingsActivity) {
            messagesService.addMessage(ActivityMessageView.HeaderMessageLevel.INFO, "Demonstration mode. Click to disable.", "demonstration_mode") {
                SettingsActivity.start(this)
            }
        }
    }

    private fun addAppVersionOverlay() {
        // The overlay is a TYPE_APPLICATION window attached to this activity. It is neither
        // focusable nor touchable, so input passes through to the screen beneath.
        val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT)
        params.gravity = Gravity.BOTTOM
        appVersionView = layoutInflater.inflate(R.layout.version, null)
        // Production shows no suffix; any other environment appends its title in square brackets
        // after the username.
        val environment = if (AmaApplication.instance.ENVIRONMENT == AmaApplication.instance.ENVIRONMENT_PRODUCTION) "" else " [${AmaApplication.instance.environment.title}]"
        (appVersionView as TextView).text = getString(R.string.APP_VERSION) + " (" + AmaApplication.instance.username + ")" + environment
        // Added on every resume and paired with the removal in onPause, so each resume attaches a
        // fresh overlay after the previous one was removed.
        windowManager.addView(appVersionView, params)
    }

    private fun removeAppVersionOverlay() {
        if (appVersionView != null) {
            windowManager.removeView(appVersionView)
            appVersionView = null
        }
    }
}
