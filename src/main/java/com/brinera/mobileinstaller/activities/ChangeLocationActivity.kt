/*
 * A service-visit screen that takes GPS coordinates from a CoordinatesFragment and sends them to
 * the terminal. onCreate hooks the fragment's GPS callbacks so a loading panel shows while a fix
 * is requested and hides when an update comes in. The next action reads the fragment's coordinates
 * and saves them in the installation state. It then calls the vendor implementation on an IO
 * thread inside the lifecycle scope. On success, an info dialog closes the screen when OK is
 * pressed; on failure, the error is logged and shown.
 */
package com.brinera.mobileinstaller.activities

import android.location.Location
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope

import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.fragments.CoordinatesFragment
import com.brinera.mobileinstaller.location.GpsListener
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.service.versionpolicy.AppVersionChecker
import com.brinera.mobileinstaller.task.VendorImplementationFactory
import com.brinera.mobileinstaller.ui.UiDispatcher
import com.brinera.mobileinstaller.vendor.hughes.HughesImplementation
import com.brinera.mobileinstaller.widget.DisplayHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChangeLocationActivity : BaseActivity() {
    /**
     * Set in onCreate from the fragment in the layout; the cast throws if that id holds another
     * fragment type.
     */
    private lateinit var coordinatesFragment: CoordinatesFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appVersionChecker = AppVersionChecker(AmaApplication.instance.storage)
        networkProvider = AmaApplication.instance.networkProvider
        setContentView(R.layout.change_location_activity)
        addSupportBar(getString(R.string.service_visit), getString(R.string.title_changelocation))
        coordinatesFragment = supportFragmentManager.findFragmentById(
                R.id.coordinates_fragment) as CoordinatesFragment
        // The fragment calls these as a fix is requested and found, and they only switch the
        // loading panel and its status text.
        coordinatesFragment.onGpsLocationListener = object : GpsListener {
            override fun onStartLocationRequest() {
                findViewById<RelativeLayout>(R.id.gps_loading_lbl).visibility = View.VISIBLE
                val statusLbl = findViewById<TextView>(R.id.gps_loading_status_lbl)
                statusLbl.text = getString(R.string.gps_loading)
            }

            override fun onLocationUpdate(location: Location) {
                // The status text still changes to locked, though its panel is hidden.
                findViewById<RelativeLayout>(R.id.gps_loading_lbl).visibility = View.GONE
                val statusLbl = findViewById<TextView>(R.id.gps_loading_status_lbl)
                statusLbl.text = getString(R.string.gps_locked)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val isHandled: Boolean
        when (item.itemId) {
            R.id.next_action_btn -> {
                nextStep()
                isHandled = true
            }
            else -> isHandled = super.onOptionsItemSelected(item)
        }
        return isHandled
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Unlike the step screens, this one always shows the next action.
        menuInflater.inflate(R.menu.next_step_menu, menu)
        return true
    }

    private fun nextStep() {
        val coordinates = coordinatesFragment.coordinates
        if (coordinates == null) {
            UiDispatcher.instance.showToast(getString(R.string.no_gps_lock))
        } else {
            // The coordinates are stored before they are sent to the terminal, so they stay set
            // even if that fails. A failure is shown, and the screen stays open.
            AmaApplication.instance.installationState!!.coordinates = coordinates
            // A job must already be opened, or this throws; only Hughes terminals take coordinates.
            val vendor = AmaApplication.instance.installationState!!.job.sit.carrier.hub.vendor
            // The lifecycle scope cancels the coroutine when the activity is destroyed, and its
            // result branches run on the main thread.
            lifecycleScope.launch {
                // The factory call, the cast and the terminal call all run on an IO thread. Any
                // throwable from them goes to the failure branch instead of crashing.
                runCatching { withContext(Dispatchers.IO) { (VendorImplementationFactory.create(vendor) as HughesImplementation).setCoordinates(coordinates) } }
                    .fold({
                        DisplayHelper.showAlertMessage(this@ChangeLocationActivity,
                                resources.getString(R.string.location_set_ok), DisplayHelper.Severity.INFO,
                                object : DisplayHelper.DialogOnOption() {
                                    // The screen closes only once the user confirms the dialog,
                                    // not as soon as the call succeeds.
                                    override fun onOK() {
                                        finish()
                                    }
                                })
                    }, {
                        L.e(it)
                        // The generic error string is shown when the throwable has no message.
                        DisplayHelper.showAlertMessage(this@ChangeLocationActivity, it.message ?: getString(R.string.error), DisplayHelper.Severity.ERROR)
                    })
            }
        }
    }
}
