/*
 * Drives the app under Robolectric from the splash screen and login into a stored job, then
 * through fine alignment, commissioning, testing, sign-off, service visits, multi-VLAN and the
 * installation tools. BackendStandIn answers the app's backend calls, and a TerminalStandIn for
 * the job's vendor answers its terminal calls. Each test first calls openJob, which fills the
 * installation state that the earlier screens would have left behind, then takes each started
 * screen through Host.next or Host.nextController. Fine alignment and commissioning controllers
 * are collected in screens so that stop can wind them down before the terminal and backend stop.
 * start must run before openJob, because the login already needs the backend.
 */
package com.brinera.mobileinstaller

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.preference.CheckBoxPreference
import androidx.preference.PreferenceFragmentCompat
import com.brinera.grid.GridFileReader
import com.brinera.grid.SignalLevel
import com.brinera.mobileinstaller.activities.BypassPinActivity
import com.brinera.mobileinstaller.activities.CoarseAlignmentActivity
import com.brinera.mobileinstaller.activities.FineAlignmentActivity
import com.brinera.mobileinstaller.activities.JobActivity
import com.brinera.mobileinstaller.activities.JobListActivity
import com.brinera.mobileinstaller.activities.MainActivity
import com.brinera.mobileinstaller.activities.MultiVlanActivity
import com.brinera.mobileinstaller.activities.NewInstallLandingPageActivity
import com.brinera.mobileinstaller.activities.ServiceVisitModeSelectionActivity
import com.brinera.mobileinstaller.activities.SettingsActivity
import com.brinera.mobileinstaller.activities.SignOffActivity
import com.brinera.mobileinstaller.activities.SplashScreenActivity
import com.brinera.mobileinstaller.activities.commissioning.CommissioningActivity
import com.brinera.mobileinstaller.activities.commissioning.CommissioningViewModel
import com.brinera.mobileinstaller.activities.configuring_terminal.ConfiguringTerminalActivity
import com.brinera.mobileinstaller.activities.odu_selection.OduSelectionActivity
import com.brinera.mobileinstaller.activities.testing.TestingActivity
import com.brinera.mobileinstaller.db.core.ServiceVisitMode
import com.brinera.mobileinstaller.location.Coordinates
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.JobReportState
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalInfoFetcherFactory
import com.brinera.mobileinstaller.widget.LabelInputField
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import standin.BackendStandIn
import standin.TerminalStandIn
import java.net.URI

/**
 * The on-site flow from fine alignment on, from the app's start against the backend and
 * terminal stand-ins. The screens before fine alignment are entered as they leave the installation state.
 */
@RunWith(RobolectricTestRunner::class)
class OnsitePointingTest {
    /**
     * A fresh backend is started for each test in start and stopped in stop.
     */
    private lateinit var backend: BackendStandIn
    /**
     * Stays null for the demonstration job, which has no vendor, and after a test stops the
     * terminal itself. stop only stops it when it is set.
     */
    private var terminal: TerminalStandIn? = null
    private val app get() = AmaApplication.instance
    /**
     * Reads the application's installation state on every access and fails with a
     * NullPointerException if there is none yet, as before openJob.
     */
    private val state get() = app.installationState!!
    /**
     * Only fine alignment and commissioning controllers are added here, through fineAlignment and
     * commissioning, because teardown must pause or destroy those two.
     */
    private val screens = mutableListOf<ActivityController<out Activity>>()
    /**
     * The level must reach both the target and the best level seen so far. With target 10, best 12
     * and current 11 this is false; with current 12 it is true. Tests wait for it before pressing
     * Next when they expect to move on without a below-target or below-best question.
     */
    private val onTarget get() = state.currentSignalLevel >= state.targetSignalLevel && state.currentSignalLevel >= state.maximumAchievedSignalLevel

    @Before
    fun start() {
        backend = Host.startBackend()
        // Fine location is granted up front, so any permission check in the flow finds it granted.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
    }

    @After
    fun stop() {
        // The screens are left: fine alignment's readings and beeps end, and so does a commissioning still running.
        for (screen in screens) {
            // Only resumed screens are paused. A fine alignment built with resume = false may
            // never have been resumed, and pausing it from another state would not be a valid
            // lifecycle step.
            if ((screen.get() as FragmentActivity).lifecycle.currentState == Lifecycle.State.RESUMED) screen.pause()
            // This runs after the pause above, so a resumed commissioning screen goes pause, stop,
            // destroy in a valid order.
            if (screen.get() is CommissioningActivity) screen.stop().destroy()
        }
        // Waits until no thread is running code from a class in the fragments package whose name
        // starts with Signal. Only then are the terminal and backend shut down beneath it, on the
        // next lines.
        Host.idleUntil { Thread.getAllStackTraces().keys.none { t -> t.stackTrace.any { it.className.startsWith("com.brinera.mobileinstaller.fragments.Signal") } } }
        terminal?.stop()
        backend.stop()
    }

    @Test
    fun fineAlignmentBelowTargetNeedsThePinAndGoesOnOnTarget() {
        FineAlignmentActivity.start(openJob(102, "hughes"))
        // Next before the first reading: the level is below target.
        val fine = fineAlignment(resume = false)
        // The activity is created and started but not resumed, so no reading has arrived when Next
        // is pressed.
        Host.idleUntil { terminal!!.pointing() }
        // A Hughes job below target gets the belowthreshold question. Yes leads to the PIN screen.
        shadowOf(fine.get()).clickMenuItem(R.id.next_action_btn)
        assertEquals(fine.get().getString(R.string.belowthreshold), Host.dialogMessage())
        button(DialogInterface.BUTTON_POSITIVE)
        val pin = Host.next(BypassPinActivity::class.java)
        // The key is hexadecimal: x is never one of its characters.
        for (id in listOf(R.id.label_pin_1, R.id.label_pin_2, R.id.label_pin_3, R.id.label_pin_4))
            pin.findViewById<LabelInputField>(id).currentValue = "x"
        // Next checks the four entered characters against the key positions that SanityPINBypass
        // generated.
        shadowOf(pin).clickMenuItem(R.id.next_action_btn)
        assertEquals(pin.getString(R.string.pincode_invalid), Host.dialogMessage())
        button(DialogInterface.BUTTON_POSITIVE)
        // A wrong PIN neither sets the bypass flag nor closes the PIN screen, so the test finishes
        // it itself to return to fine alignment.
        assertFalse(state.sanityCheckBypassedViaPIN || pin.isFinishing)
        pin.finish()

        // Back on fine alignment, the signal rises while the terminal points.
        fine.resume().visible()
        Host.idleUntil { onTarget && state.currentSignalLevel > 15 }
        // A Hughes level is shown with its SQF, as SignalLevel.format gives it, for example "8.46
        // Es/No (62 SQF)".
        assertTrue(fine.get().findViewById<LabelInputField>(R.id.max_signal_lbl).currentValue.endsWith(" SQF)"))
        // The beeper toggle in the menu is what makes the beep button visible.
        shadowOf(fine.get()).clickMenuItem(R.id.beeper_toggle_btn)
        val beep = fine.get().findViewById<Button>(R.id.activate_beep_btn)
        assertTrue(beep.isShown)
        beep.performClick()
        // Each beep pulses the button.
        Host.idleUntil { shadowOf(beep).animations.isNotEmpty() }
        // On target, Next raises no question and starts commissioning directly.
        shadowOf(fine.get()).clickMenuItem(R.id.next_action_btn)
        commissioning()
    }

    @Test
    fun fineAlignmentGateWithASilentTerminal() {
        FineAlignmentActivity.start(openJob(101, "newtec"))
        // The terminal is stopped before the screen is created, so no reading ever arrives.
        // Setting the field to null keeps teardown from stopping it a second time.
        terminal!!.stop()
        terminal = null
        val fine = fineAlignment().get()
        // No reading: the age of the last one shows (the fragment's fetch is running).
        Host.idleUntil { fine.findViewById<View>(R.id.warning_footer_layout).isShown && state.currentSignalLevel == -1.0 }
        // Newtec asks for no PIN. Below the best level: No goes back to pointing, Yes goes on.
        for ((first, second) in listOf(DialogInterface.BUTTON_NEGATIVE to null, DialogInterface.BUTTON_POSITIVE to DialogInterface.BUTTON_POSITIVE,
                DialogInterface.BUTTON_POSITIVE to DialogInterface.BUTTON_NEGATIVE)) {
            shadowOf(fine).clickMenuItem(R.id.next_action_btn)
            Host.idleUntil { Host.dialogMessage()?.endsWith("Continue anyway?") == true }
            button(first)
            // Below target: Yes goes back to pointing, No goes on.
            if (second != null) {
                Host.idleUntil { Host.dialogMessage()?.endsWith("Go back to pointing?") == true }
                button(second)
            }
            // peekNextStartedActivity leaves the started intent in place, so the last round's
            // commissioning start is still there to be taken.
            assertEquals(second == DialogInterface.BUTTON_NEGATIVE, shadowOf(app).peekNextStartedActivity() != null)
        }
        commissioning()
    }

    @Test
    fun commissioningShowsItsProgressThenTheTestsRun() {
        FineAlignmentActivity.start(openJob(103, "gilat"))
        val fine = fineAlignment().get()
        // The Gilat terminal's signal has to reach target before Next, so that no question comes
        // up.
        Host.idleUntil { onTarget }
        shadowOf(fine).clickMenuItem(R.id.next_action_btn)
        val progress = commissioning().findViewById<TextView>(R.id.progress_bar_text)
        val seen = mutableSetOf<String>()
        // Every pass records the progress text, so the intermediate steps are seen. The wait ends
        // once commissioning has started the next screen.
        Host.idleUntil(60000) { seen += progress.text.toString(); shadowOf(app).peekNextStartedActivity() != null }
        // The set of texts seen is the failure message, so a failed run shows which steps did
        // appear.
        assertTrue(seen.toString(), seen.containsAll(listOf("Step 1/4 - Software Download (30%)", "Step 4/4 - Network Admission (90%)")))
        // After a successful commissioning, the report state is PARTIAL, not yet complete.
        assertEquals(JobReportState.PARTIAL, state.jobReportState)
        val tests = Host.next(TestingActivity::class.java)
        Host.idleUntil { passed(tests) }
        shadowOf(tests).clickMenuItem(R.id.next_action_btn)
        Host.next(SignOffActivity::class.java)
    }

    @Test
    fun commissioningErrorCanBeIgnored() {
        // A commissioned terminal may skip configuring; its commissioning then fails.
        val landing = landing(openJob(102, "hughes", commissioned = true))
        landing.findViewById<Button>(R.id.start_installation_btn).performClick()
        assertEquals(landing.getString(R.string.alreadycommissioned), Host.dialogMessage())
        // No skips configuring and coarse alignment and goes straight to fine alignment.
        button(DialogInterface.BUTTON_NEGATIVE)
        val fine = fineAlignment().get()
        Host.idleUntil { onTarget }
        shadowOf(fine).clickMenuItem(R.id.next_action_btn)
        val commissioning = commissioning()
        // The retry button appearing marks the failed commissioning.
        Host.idleUntil(60000) { commissioning.findViewById<View>(R.id.retry_btn).isShown }
        assertTrue(commissioning.findViewById<TextView>(R.id.retry_ignore_text).text.startsWith("Unable to commission modem:"))
        // Ignore goes on to testing despite the failure.
        commissioning.findViewById<Button>(R.id.ignore_btn).performClick()
        Host.next(TestingActivity::class.java)
    }

    @Test
    fun commissioningTimeoutSummarisesTheTerminalsErrors() {
        landing(openJob(101, "newtec")).findViewById<Button>(R.id.start_installation_btn).performClick()
        val list = Host.next(OduSelectionActivity::class.java).findViewById<ListView>(R.id.odu_selection_list)
        // The ODU list fills in asynchronously, so the test waits for at least one row before
        // clicking.
        Host.idleUntil { list.isShown && list.adapter.count > 0 }
        // Clicks a row view freshly built by the adapter for position 0.
        list.adapter.getView(0, null, list).performClick()
        Host.next(ConfiguringTerminalActivity::class.java)
        // Configuring the terminal ends by starting coarse alignment on its own.
        Host.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        shadowOf(Host.next(CoarseAlignmentActivity::class.java)).clickMenuItem(R.id.next_action_btn)
        // Next before any reading, and the low signal confirmed: the dish stays unpeaked.
        val fine = fineAlignment(resume = false).get()
        shadowOf(fine).clickMenuItem(R.id.next_action_btn)
        // Newtec asks no PIN. The below-target question comes after an asynchronous check, hence
        // the wait.
        Host.idleUntil { Host.dialogMessage()?.endsWith("Go back to pointing?") == true }
        // No to going back to pointing moves on to commissioning.
        button(DialogInterface.BUTTON_NEGATIVE)
        val commissioning = commissioning()
        val progress = commissioning.findViewById<TextView>(R.id.progress_bar_text)
        Host.idleUntil { progress.text.startsWith("Commissioning in progress") }
        // Twenty minutes go by.
        CommissioningViewModel::class.java.getDeclaredField("commissionStartTime").run {
            isAccessible = true
            set(commissioning.viewModel, System.currentTimeMillis() - 21 * 60 * 1000)
        }
        // On timeout, the reboot choice appears together with the error summary.
        Host.idleUntil { commissioning.findViewById<View>(R.id.reboot_btn).isShown }
        val summary = commissioning.findViewById<TextView>(R.id.retry_ignore_text).text.toString()
        // The terminal's satellite state (Error 020, carrier lookup ongoing) reads as no fault.
        assertTrue(summary, summary.contains("Potential errors:\n\nSatellite - \nOK\n"))
        // Choosing to wait hides the summary and shows the progress again.
        commissioning.findViewById<Button>(R.id.wait_btn).performClick()
        assertTrue(progress.isShown)
    }

    @Test
    fun serviceVisitRealignsTheAntennaOrReplacesTheModem() {
        // A different login opens job 204. Its Hughes terminal goes to configuring when the modem
        // is replaced.
        ServiceVisitModeSelectionActivity.start(openJob(204, "hughes", user = "fieldtech", password = "Ka-band-42"))
        val modes = Host.next(ServiceVisitModeSelectionActivity::class.java)
        modes.findViewById<Button>(R.id.replace_modem_btn).performClick()
        // nextStartedActivity takes the intent off the queue, so the realign start below is the
        // one fineAlignment picks up.
        assertEquals(ConfiguringTerminalActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        modes.findViewById<Button>(R.id.realign_antenna_btn).performClick()
        // Realigning the antenna goes straight to fine alignment.
        val fine = fineAlignment()
        assertEquals(ServiceVisitMode.REALIGN_ANTENNA, state.serviceVisitMode)
        Host.idleUntil { onTarget }
        shadowOf(fine.get()).clickMenuItem(R.id.next_action_btn)
        // In a realignment, Next on target skips commissioning and goes to testing.
        Host.next(TestingActivity::class.java)
        assertEquals(JobReportState.PARTIAL, state.jobReportState)
    }

    @Test
    fun serviceVisitReplacingANewtecModemSelectsItsOdu() {
        ServiceVisitModeSelectionActivity.start(openJob(104, "newtec"))
        val modes = Host.next(ServiceVisitModeSelectionActivity::class.java)
        modes.findViewById<Button>(R.id.replace_modem_btn).performClick()
        // For a Newtec modem replacement, ODU selection comes first.
        Host.next(OduSelectionActivity::class.java)
        assertEquals(ServiceVisitMode.MODEM_REPLACEMENT, state.serviceVisitMode)
        // This site has no multi-VLAN configuration.
        modes.findViewById<Button>(R.id.multi_vlan_btn).performClick()
        val vlan = Host.next(MultiVlanActivity::class.java)
        Host.idleUntil { vlan.findViewById<TextView>(R.id.mvlan_status).text == "This terminal don't have Multi VLAN configuration." }
        // Without a multi-VLAN configuration, the enable button stays hidden.
        assertFalse(vlan.findViewById<View>(R.id.mvlan_enable_btn).isShown)
    }

    @Test
    fun multiVlanIsEnabledThenDisabledThroughTheBackend() {
        val landing = landing(openJob(101, "newtec"))
        // Two rounds run: first the status reads disabled and is enabled, then it reads enabled
        // and is disabled. The backend keeps the change between the two rounds.
        for ((shown, change) in listOf("disabled" to R.id.mvlan_enable_btn, "enabled" to R.id.mvlan_disable_btn)) {
            landing.findViewById<Button>(R.id.multi_vlan_btn).performClick()
            val vlan = Host.next(MultiVlanActivity::class.java)
            Host.idleUntil { vlan.findViewById<TextView>(R.id.mvlan_status).text.endsWith(shown) }
            vlan.findViewById<Button>(change).performClick()
            // Yes confirms the change and sends it to the backend.
            button(DialogInterface.BUTTON_POSITIVE)
            Host.idleUntil { Host.dialogMessage() == "Completed." }
            button(DialogInterface.BUTTON_POSITIVE)
            // Acknowledging "Completed." closes the multi-VLAN screen.
            assertTrue(vlan.isFinishing)
        }
    }

    @Test
    fun multiVlanEnableShowsTheBackendsFailure() {
        val landing = landing(openJob(101, "newtec"))
        landing.findViewById<Button>(R.id.multi_vlan_btn).performClick()
        val vlan = Host.next(MultiVlanActivity::class.java)
        Host.idleUntil { vlan.findViewById<TextView>(R.id.mvlan_status).text.endsWith("disabled") }
        // The backend goes down after the status was read, so only the enable request fails.
        backend.stop()
        vlan.findViewById<Button>(R.id.mvlan_enable_btn).performClick()
        // The confirmation text is kept so the wait below can tell when a different dialog has
        // replaced it.
        val question = Host.dialogMessage()
        button(DialogInterface.BUTTON_POSITIVE)
        Host.idleUntil { Host.dialogMessage() != question }
        assertEquals("Could not connect to AMA Backend. Please check your Internet connection.", Host.dialogMessage())
    }

    @Test
    fun installationToolsRunTheTestsOpenTheTerminalFetchItsReportAndRebootIt() {
        val landing = landing(openJob(101, "newtec"))
        landing.findViewById<Button>(R.id.run_connectivity_tests_btn).performClick()
        val tests = Host.next(TestingActivity::class.java)
        Host.idleUntil { passed(tests) }
        // Opened from the landing page, the testing screen offers no Next item.
        assertEquals(null, shadowOf(tests).optionsMenu?.findItem(R.id.next_action_btn))

        landing.findViewById<Button>(R.id.browse_terminal_web_interface_btn).performClick()
        // The terminal's web interface opens as an intent whose data is the terminal's address.
        assertEquals(state.terminalIp.toString(), shadowOf(app).nextStartedActivity.dataString)

        landing.findViewById<Button>(R.id.download_diagnostics_report).performClick()
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "Diagnostics report is ready" }
        // single() holds only while the report is the one file in Downloads.
        val report = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles()!!.single()
        // The report must begin with "PK", the signature of a ZIP file.
        assertEquals("PK", String(report.readBytes(), 0, 2))

        landing.findViewById<Button>(R.id.reboot_terminal_btn).performClick()
        button(DialogInterface.BUTTON_POSITIVE)
        // The reboot is confirmed by the rebootmodemok message.
        Host.idleUntil { Host.dialogMessage() == landing.getString(R.string.rebootmodemok) }
    }

    @Test
    fun demonstrationModeRunsFromFineAlignmentToSignOff() {
        val job = openJob(102, null, demo = true)
        // The demonstration job has no terminal, so a local address is set in its place.
        state.terminalIp = URI("http://127.0.0.1:9")
        FineAlignmentActivity.start(job)
        val fine = fineAlignment().get()
        Host.idleUntil { onTarget }
        // The demonstration's signal wanders: the warnings it may raise are answered to go on.
        shadowOf(fine).clickMenuItem(R.id.next_action_btn)
        // Every showing dialog is answered as it comes: Yes to "Continue anyway?", No to the
        // others, where No goes on. The wait ends once commissioning has been started.
        Host.idleUntil {
            (Host.latestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.getButton(
                if (Host.dialogMessage()!!.endsWith("Continue anyway?")) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE)?.performClick()
            shadowOf(app).peekNextStartedActivity() != null
        }
        commissioning()
        val tests = Host.next(TestingActivity::class.java)
        // In demonstration mode the checks have passed as soon as the testing screen is open,
        // without any wait.
        assertTrue(passed(tests))
        shadowOf(tests).clickMenuItem(R.id.next_action_btn)
        Host.next(SignOffActivity::class.java)
    }

    /**
     * Splash, Main's login, stored jobs, the job; then the installation state as the location, dish and connectivity
     * screens leave it, with the phone on the terminal's Wi-Fi.
     */
    private fun openJob(jobId: Int, vendor: String?, demo: Boolean = false, commissioned: Boolean = false,
                        user: String = "installer", password: String = "Dish-2024!"): JobActivity {
        // setup() takes the splash screen through to resumed. Host.next then takes the
        // MainActivity that it starts.
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        val main = Host.next(MainActivity::class.java)
        // Dismisses any dialog Main shows at start, so it cannot hide the login fields.
        Host.latestDialog()?.dismiss()
        if (demo) {
            main.findViewById<Button>(R.id.settings_btn).performClick()
            val settings = Host.nextController(SettingsActivity::class.java)
            // Demonstration mode is turned on by clicking its checkbox preference, and the
            // settings screen is torn down straight after.
            settings.get().supportFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>().single()
                .findPreference<CheckBoxPreference>("demonstration_mode")!!.performClick()
            settings.pause().stop().destroy()
        }
        main.findViewById<EditText>(R.id.username_edt).setText(user)
        main.findViewById<EditText>(R.id.password_edt).setText(password)
        main.findViewById<Button>(R.id.login_btn).performClick()
        // The button panel shows only once the login has been answered.
        Host.idleUntil { main.findViewById<View>(R.id.mainbuttonPanel).isShown }
        main.findViewById<Button>(R.id.stored_jobs_btn).performClick()
        val list = Host.next(JobListActivity::class.java).findViewById<LinearLayout>(R.id.job_list_panel)
        // Picks the row whose label starts with "#id ", such as "#102 ". first throws if no row
        // matches.
        list.kids().first { it.findViewById<TextView>(R.id.label).text.startsWith("#$jobId ") }.performClick()
        val job = Host.next(JobActivity::class.java)

        val carrier = state.job.sit.carrier
        state.coordinates = Coordinates.ofDecimal(40.0, 10.0, 0, 5)
        // Takes the first of the vendor's dishes for which the grid file gives an expected Es/No
        // at these coordinates. firstNotNullOf throws if none does.
        val (dish, level) = app.dataService.getDishListByVendor(carrier.hub.vendor)
            .firstNotNullOf { d -> GridFileReader.getExpectedEsNo(carrier, d.size, state.coordinates!!)?.let { d to it } }
        state.dish = dish
        state.targetSignalLevel = level.expectedEsNo
        // The acceptable level is one dB below target: an expected 11.8 gives 10.8.
        state.acceptableSignalLevel = SignalLevel.calculateAcceptableSignalLevel(level.expectedEsNo)
        // The state is stored so that the screens started later read these values.
        app.installationStateService.store(state)
        // Every registered network callback hears of a Wi-Fi transport, as if the phone were on
        // the terminal's Wi-Fi.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks
            .forEach { it.onCapabilitiesChanged(ShadowNetwork.newInstance(1), capabilities) }
        if (vendor != null) {
            // The terminal reports itself as commissioned only when the test asks for that.
            terminal = TerminalStandIn(vendor).start(0, 0).apply { commissioned(commissioned) }
            // The app reaches the terminal on localhost, at whatever port the terminal was started
            // on.
            state.terminalIp = URI("http://127.0.0.1:${terminal!!.port()}")
            // The vendor's fetcher reads the terminal's info, and the model is then copied from
            // that info.
            state.terminalInfo = TerminalInfoFetcherFactory.create(carrier.hub.vendor).fetchInfo()
            state.model = state.terminalInfo!!.model
        }
        return job
    }

    /** Fine alignment as the app starts it; not resumed when Next is to come before any reading. */
    private fun fineAlignment(resume: Boolean = true) = (if (resume) Host.nextController(FineAlignmentActivity::class.java)
        else Robolectric.buildActivity(FineAlignmentActivity::class.java, shadowOf(app).nextStartedActivity).create().start()).also { screens += it }

    /**
     * Takes the started commissioning screen and registers its controller for teardown.
     */
    private fun commissioning() = Host.nextController(CommissioningActivity::class.java).also { screens += it }.get()

    private fun landing(job: JobActivity): NewInstallLandingPageActivity {
        NewInstallLandingPageActivity.start(job)
        return Host.next(NewInstallLandingPageActivity::class.java)
    }

    /** The three checks of the testing screen show as passed. */
    private fun passed(tests: Activity) = listOf(R.id.testipconnectivity, R.id.testdnsconnectivity, R.id.testwebconnectivity)
        .all { (tests.findViewById<View>(it).background as ColorDrawable).color == app.getColor(R.color.green) }

    /**
     * Lists the direct children in order.
     */
    private fun ViewGroup.kids() = (0 until childCount).map { getChildAt(it) }

    private fun button(which: Int) {
        // Waits for the dialog to show, because some dialogs appear only after asynchronous work.
        Host.idleUntil { Host.latestDialog()?.isShowing == true }
        (Host.latestDialog() as AlertDialog).getButton(which).performClick()
        // An always-true condition idles once, so the click's effects run before the caller goes
        // on.
        Host.idleUntil { true }
    }
}
