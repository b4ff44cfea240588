/*
 * Runs the launch screen. It shows either a login panel or a panel of feature buttons, opens the
 * settings, beam advisor, satellite finder and stored-jobs screens, and shows release notes once
 * after an update. onCreate hides the logo and both panels and wires every click. onResume then
 * picks the panel from the application's logged-in flag. Panel switches go through animatePanel,
 * which hides the other panel and calls animateView to reveal the logo and the new panel,
 * animating only when the application enables animations.
 */
package com.brinera.mobileinstaller.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.brinera.file.ReleaseNoteLoader
import com.brinera.http.exception.HttpClientException
import com.brinera.mobileinstaller.BuildConfig
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.databinding.MainActivityBinding
import com.brinera.mobileinstaller.db.core.JobType
import com.brinera.mobileinstaller.helper.PermissionHelper
import com.brinera.mobileinstaller.helper.StringHelper
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.Storage
import com.brinera.mobileinstaller.task.backend.LoginTask
import com.brinera.mobileinstaller.ui.UiDispatcher
import com.brinera.mobileinstaller.widget.DisplayHelper
import com.brinera.satfinder.SatelliteFinderActivity
import java.util.Calendar
import javax.inject.Inject

class MainActivity : BasePrefActivity() {
    @Inject
    lateinit var storage: Storage
    private lateinit var binding: MainActivityBinding
    /**
     * Counts logo taps toward SECRET_MAX; the count lives only in this instance, so a recreated
     * activity starts again at zero.
     */
    private var secretClickCounter = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AmaApplication.getInstance().component.inject(this);

        binding = MainActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (BuildConfig.DEV_MODE) {
            findViewById<LinearLayout>(R.id.test_buttons).visibility = View.VISIBLE
            findViewById<Button>(R.id.test_1).setOnClickListener {
            }
            findViewById<Button>(R.id.test_2).setOnClickListener {
            }
        }
        // Version recorded when release notes were last shown; when the key is absent the default
        // 37 is returned, so a fresh install takes the release-note branch below.
        val version: Int =
            PreferenceManager.getDefaultSharedPreferences(this).getInt("versionlaststartup", 37)


        // Hides the logo and both panels so that the first animateView call finds the logo not
        // visible and plays its animation.
        resetAnimations()
        PermissionHelper.askNetworkPermission(this, null) { finish() }
        val thisYear = Calendar.getInstance().get(Calendar.YEAR)

        binding.copyrightLbl.text = resources.getString(R.string.copyright, thisYear)

        val activity = this

        findViewById<Button>(R.id.settings_btn).setOnClickListener {
            // Settings passes false, so it opens whether or not a user is logged in.
            if (checkButtonClickValid(false)) {
                SettingsActivity.start(activity)
            }
        }


        findViewById<Button>(R.id.beam_advisor_btn).setOnClickListener {
            if (checkButtonClickValid(false)) {
                PermissionHelper.askLocationPermission(activity) {
                    val intent = Intent(this@MainActivity, BeamAdvisorActivity::class.java)
                    startActivity(intent)
                }
            }
        }

        findViewById<Button>(R.id.satellite_finder_btn).setOnClickListener {
            // The sensor check runs before the login check and the camera prompt, so a device
            // lacking a required sensor gets one error alert and no permission request.
            if (!hasRequiredSensors()) {
                return@setOnClickListener;
            }

            if (checkButtonClickValid(false)) {
                PermissionHelper.askCameraPermission(activity) {
                    val intent = Intent(this@MainActivity, SatelliteFinderActivity::class.java)
                    startActivity(intent)
                }
            }
        }

        findViewById<Button>(R.id.stored_jobs_btn).setOnClickListener {
            // Stored jobs is the only button that passes true; without a login it shows an info
            // alert instead of opening the list.
            if (checkButtonClickValid(true)) {
                JobListActivity.start(activity)
            }
        }

        findViewById<Button>(R.id.login_btn).setOnClickListener {
            // The username is trimmed but the password is passed as typed, so spaces in or around
            // it are kept.
            login(
                findViewById<EditText>(R.id.username_edt).editableText.toString().trim(),
                findViewById<EditText>(R.id.password_edt).editableText.toString()
            )
        }

        findViewById<TextView>(R.id.login_lbl).setOnClickListener {
            showLoginPanel()
        }

        findViewById<TextView>(R.id.skip_login_lbl).setOnClickListener {
            showMainButtonPanel()
        }

        // Tapping the logo SECRET_MAX times toggles the developer settings
        binding.logoLay.setOnClickListener {
            secretClickCounter++
            if (secretClickCounter >= SECRET_MAX) {
                // The counter is reset before the flag is toggled, so every further SECRET_MAX
                // taps flip it again: with 20, tap 20 turns it on and tap 40 turns it off.
                secretClickCounter = 0
                AmaApplication.getInstance().DEVELOPERS_SETTINGS_ACTIVE =
                    !AmaApplication.getInstance().DEVELOPERS_SETTINGS_ACTIVE
                val msg = if (AmaApplication.getInstance().DEVELOPERS_SETTINGS_ACTIVE)
                    getString(R.string.secret_settings_activated)
                else getString(R.string.secret_settings_deactivated);
                UiDispatcher.getInstance().showToast(msg);

            }
        }

        // Notes show while the stored version is below 246; a stored 37 enters, and after the
        // write below, later starts read 246 and skip.
        if (246 > version) {
            try {
                // ReleaseNoteLoader can throw HttpClientException before the preference is
                // written, so a failed load leaves the stored version unchanged and the notes are
                // tried again on the next start.
                var releasenote = "<br/><br/>" + ReleaseNoteLoader.getReleaseNote(this, version)
                var latestfeaturebase: String = getString(R.string.latestfeature_base)
                latestfeaturebase = StringHelper.replaceParamString(
                    latestfeaturebase, "{version}",
                    "5.13.1"
                )

                latestfeaturebase += releasenote

                // The new version is saved before the dialog is shown, so the notes appear once
                // even if the user leaves without closing the dialog.
                val editor = PreferenceManager.getDefaultSharedPreferences(this).edit()
                editor.putInt("versionlaststartup", 246)
                editor.apply()

                DisplayHelper.showDialog(
                    this,
                    getString(R.string.release_notes), latestfeaturebase
                )
            } catch (e: HttpClientException) {
                L.expected(e)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)

        val density = metrics.densityDpi
        val screenSize = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

        // Small screens, and normal screens at 240 dpi or less, give the button wrapper zero
        // height with weight 70; a normal screen at 320 dpi keeps the layout's own parameters.
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            binding.btnPanelWrapper.setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 70.0f))
        } else if (((resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_NORMAL) && density <= 240) {
            binding.btnPanelWrapper.setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 70.0f))
        }

        // This runs on every resume, so returning from another screen picks the panel from the
        // current login state.
        if (!AmaApplication.getInstance().isUserLoggedIn) {
            showLoginPanel()
        } else {
            showMainButtonPanel()
        }
    }

    private fun hasRequiredSensors(): Boolean {
        // Checks run in the order camera, accelerometer, magnetometer; the first one missing shows
        // its error alert and returns false, so at most one alert appears.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            DisplayHelper.showAlertMessage(this,
                getString(R.string.cameranotavailable), DisplayHelper.Severity.ERROR, object: DisplayHelper.DialogOnOption() {
                    override fun onOK() {
                        // do nothing
                    }
                })
            return false;
        }

        // getDefaultSensor returns null when the device has no sensor of that type, which is what
        // the two checks below test.
        val sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager;

        if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            DisplayHelper.showAlertMessage(this,
                getString(R.string.accelerometer_not_available), DisplayHelper.Severity.ERROR, object: DisplayHelper.DialogOnOption() {
                    override fun onOK() {
                        // do nothing
                    }
                })
            return false;
        }

        if (sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null) {
            DisplayHelper.showAlertMessage(this,
                getString(R.string.magnetometer_not_available), DisplayHelper.Severity.ERROR, object: DisplayHelper.DialogOnOption() {
                    override fun onOK() {
                        // do nothing
                    }
                })
            return false;
        }

        return true;
    }

    /**
     * Returns false only when needauth is true and no user is logged in, after showing the info
     * alert; otherwise returns true.
     */
    private fun checkButtonClickValid(needauth: Boolean): Boolean {
        var continuegoing = true
        if (needauth && !AmaApplication.getInstance().isUserLoggedIn) {
            DisplayHelper.showAlertMessage(
                this,
                getString(R.string.authentication_required), DisplayHelper.Severity.INFO
            )
            continuegoing = false
        }

        return continuegoing
    }

    private fun updateAuthenticationStatus() {
        // Called from showMainButtonPanel before the panel animates, so the label and the
        // stored-jobs button reflect the login state at each switch.
        binding.loggedUserLbl.text = AmaApplication.getInstance().isRegisteredText()

        if (!AmaApplication.getInstance().isUserLoggedIn) {
            // The grey colors only change the button's look; the click itself is blocked by
            // checkButtonClickValid(true).
            findViewById<Button>(R.id.stored_jobs_btn).setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.disabled_button_background
                )
            )
            findViewById<Button>(R.id.stored_jobs_btn).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.disabled_button_text
                )
            )

            findViewById<TextView>(R.id.login_lbl).visibility = View.VISIBLE
        } else {
            // Restores the drawable background, replacing the flat color set in the logged-out
            // branch.
            findViewById<Button>(R.id.stored_jobs_btn).setBackgroundResource(R.drawable.button_background)
            findViewById<Button>(R.id.stored_jobs_btn).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.black
                )
            )
            findViewById<TextView>(R.id.login_lbl).visibility = View.GONE
        }
    }

    private fun login(user: String, pass: String) {
        // The callbacks choose the next panel: success clears the fields and shows the buttons,
        // and failure shows the login panel again.
        LoginTask(this, storage, user, pass).execute(object : LoginTask.OnResult {
            override fun onSuccess() {
                postLoginSuccess()
                showMainButtonPanel()
            }

            override fun onFailure() {
                showLoginPanel()
            }
        })


    }

    private fun postLoginSuccess() {
        // Clearing both fields keeps the typed credentials out of the login panel when it is shown
        // again.
        findViewById<EditText>(R.id.username_edt).setText("")
        findViewById<EditText>(R.id.password_edt).setText("")
    }

    private fun resetAnimations() {
        binding.logoLay.visibility = View.GONE
        findViewById<View>(R.id.mainbuttonPanel).visibility = View.GONE
        findViewById<View>(R.id.loginPanel).visibility = View.GONE
    }

    private fun showLoginPanel() {
        animatePanel(R.id.loginPanel, R.id.mainbuttonPanel)
    }

    private fun animateView(panel: Int) {
        // The logo animates only while it is not yet visible, so later panel switches do not
        // replay it.
        if (findViewById<View>(R.id.logo_lay).visibility != View.VISIBLE && AmaApplication.getInstance().animationsEnabled) {
            val logoAnim: Animation =
                AnimationUtils.loadAnimation(this, R.anim.anim_left_right)
            findViewById<View>(R.id.logo_lay).startAnimation(logoAnim)
        }

        if (AmaApplication.getInstance().animationsEnabled) {
            val upanim: Animation = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_up)
            findViewById<View>(panel).startAnimation(upanim)
        }

        // Visibility is set whatever the animation flag says, so with animations off the views
        // simply appear.
        findViewById<View>(R.id.logo_lay).visibility = View.VISIBLE
        findViewById<View>(panel).visibility = View.VISIBLE
    }

    private fun animatePanel(newpanel: Int, oldpanel: Int) {
        val oldPanelView = findViewById<View>(oldpanel)
        // When the old panel is already hidden, as after resetAnimations, the new panel is shown
        // directly.
        if (oldPanelView.visibility == View.VISIBLE) {
            if (AmaApplication.getInstance().animationsEnabled) {
                val slideDownAnim: Animation = AnimationUtils.loadAnimation(this, R.anim.anim_up_bottom)
                oldPanelView.startAnimation(slideDownAnim)
            }

            // Hiding the old panel and showing the new one are handed together to
            // UiDispatcher.runOnUi after the slide-down animation has been started.
            UiDispatcher.getInstance().runOnUi(this) {

                findViewById<View>(oldpanel).visibility = View.GONE
                animateView(newpanel)
            }
        } else {
            animateView(newpanel)
        }
    }

    private fun showMainButtonPanel() {
        updateAuthenticationStatus()
        animatePanel(R.id.mainbuttonPanel, R.id.loginPanel)

    }

    companion object {
        /**
         * Number of logo taps that toggles the developer settings.
         */
        private const val SECRET_MAX = 20

        const val RESPONSE_LOGOUT = 431

        fun start(activity: Activity) {
            val i = Intent(activity, MainActivity::class.java)
            // With FLAG_ACTIVITY_CLEAR_TOP, if a MainActivity is already in the task, the
            // activities above it are cleared.
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivity(i)
        }

        /**
         * Builds a label for the current installation job; for job 12 of type SERVICE_VISIT it
         * gives "#12 ", the service-visit text, ", ", the site-id text, ": " and the site
         * identifier, while any other type uses the new-install text.
         */
        fun getSubtitle(context: Context): String {
            val installState = AmaApplication.getInstance().installationState
            if (installState != null) {
                val installJob = installState.job
                return ("#" + installJob.id + " "
                        + context.resources.getString(
                    if (JobType.SERVICE_VISIT == installJob.type) R.string.service_visit else R.string.new_install
                ) + ", "
                        + context.resources.getString(R.string.siteid) + ": " + installJob.sit.identifier)
            }

            // Empty string when the application holds no installation state.
            return ""
        }
    }
}
