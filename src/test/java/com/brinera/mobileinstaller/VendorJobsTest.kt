package com.brinera.mobileinstaller

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.preference.CheckBoxPreference
import androidx.preference.PreferenceFragmentCompat
import com.brinera.mobileinstaller.activities.CoarseAlignmentActivity
import com.brinera.mobileinstaller.activities.FineAlignmentActivity
import com.brinera.mobileinstaller.activities.JobActivity
import com.brinera.mobileinstaller.activities.JobListActivity
import com.brinera.mobileinstaller.activities.LocationAndDishSelectionActivity
import com.brinera.mobileinstaller.activities.MainActivity
import com.brinera.mobileinstaller.activities.NewInstallLandingPageActivity
import com.brinera.mobileinstaller.activities.SettingsActivity
import com.brinera.mobileinstaller.activities.SplashScreenActivity
import com.brinera.mobileinstaller.activities.commissioning.CommissioningViewModel
import com.brinera.mobileinstaller.activities.configuring_terminal.ConfiguringTerminalActivity
import com.brinera.mobileinstaller.activities.odu_selection.OduSelectionActivity
import com.brinera.mobileinstaller.activities.terminal_connectivity.TerminalConnectivityActivity
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.task.VendorImplementationFactory
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalInfoFetcher
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalInfoFetcherFactory
import com.brinera.mobileinstaller.vendor.newtec.Odu
import kotlinx.coroutines.test.runTest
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
import standin.BackendStandIn
import standin.TerminalStandIn
import java.io.File
import java.net.URI
import java.time.Duration

/**
 * The vendor layer's jobs against the terminal stand-in, per vendor, from the connectivity screen
 * on: identify (and Newtec's software update), configure (Newtec's ODUs), pointing and signal,
 * commissioning, reboot, factory reset; and the same flow in demonstration mode with no terminal.
 */
@RunWith(RobolectricTestRunner::class)
class VendorJobsTest {
    private val app get() = AmaApplication.instance
    private lateinit var backend: BackendStandIn
    private var terminal: TerminalStandIn? = null

    @Before
    fun setUp() {
        backend = Host.startBackend()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @After
    fun tearDown() {
        terminal?.stop()
        backend.stop()
    }

    @Test
    fun hughes() {
        // Below the model's minimum the screen says so and holds; the terminal is brought up to date.
        val screen = connectivity(102, "hughes") { terminal!!.firmware("6.8.0.1") }
        Host.idleUntil { message(screen.get(), "Terminal software 6.8.0.1 is not supported; 6.9.0.1 or newer is needed.") != null }
        terminal!!.firmware("6.10.0.39")
        val coarse = configure(identify(screen, "Hughes HN9260"))
        assertTrue(terminal!!.files().containsKey("/cfg0/sbc_hughes.cfg"))
        point(coarse)
        commission()
        reboot(coarse)
        VendorImplementationFactory.create(Vendor.HUGHES).factoryReset()
        assertFalse(terminal!!.commissioned())
    }

    @Test
    fun gilat() {
        val coarse = configure(identify(connectivity(103, "gilat"), "Gilat Sky Edge II-c Gemini"))
        assertEquals("2", terminal!!.state())
        point(coarse, stops = false)
        commission()
        reboot(coarse)
    }

    @Test
    fun newtec() {
        identify(connectivity(101, "newtec"), "Newtec Dialog MDM2510").findViewById<Button>(R.id.start_installation_btn).performClick()
        // The app's ODUs go up to the modem, beside its own; the installer picks one of them.
        val odus = Host.next(OduSelectionActivity::class.java).findViewById<ListView>(R.id.odu_selection_list)
        Host.idleUntil { odus.isShown && odus.adapter.count == 2 }
        val odu = odus.adapter.getItem(0) as Odu
        assertEquals(50 to "Newtec ILB 3210 2W (AMA)", odu.idOnModem to odu.description)
        odus.adapter.getView(0, null, odus).performClick()
        Host.next(ConfiguringTerminalActivity::class.java)
        val coarse = Host.next(CoarseAlignmentActivity::class.java, 60000)
        assertEquals("pointing_busy", terminal!!.state())
        point(coarse)
        wifiConnected()
        commission()
        assertEquals("101", backend.links().single()["jobId"].toString())
        reboot(coarse)
    }

    /**
     * A terminal below the software the app carries: the upload goes into its alternate bank, and
     * the screen then offers to switch to it.
     */
    @Test
    fun newtecSoftwareUpdate() {
        val first = connectivity(101, "newtec", sync = true) { terminal!!.firmware("4.6.0.1") }
        answer("Terminal software can be updated to a newer version. Press 'OK' to update or 'Cancel' to continue without software update")
        answer("Successfully uploaded new software version")
        // The app finished this screen for a new one: its life ends as Android would end it.
        first.pause().stop().destroy()
        val screen = Host.nextController(TerminalConnectivityActivity::class.java)
        val offer = "The terminal's alternate software 4.6.1.21 is newer than the running 4.6.0.1. Tap here to switch."
        Host.idleUntil { message(screen.get(), offer) != null }
        message(screen.get(), offer)!!.performClick()
        answer("Terminal will switch to new software version and will reboot now.")
        identify(screen, "Newtec Dialog MDM2510")
        assertEquals("4.6.1.21", terminal!!.firmware())
    }

    /** No terminal: the app's fake one identifies itself and gives fine alignment its signal (commissioning on: OnsitePointingTest). */
    @Test
    fun demonstrationMode() {
        point(configure(identify(connectivity(102, null), "Newtec Dialog MDM2510")), stops = false)
    }

    /**
     * Splash → login → stored jobs (synced) → the job → location and dish → the connectivity screen,
     * where the stand-in's address is typed. No vendor: demonstration mode, ticked in Settings.
     */
    private fun connectivity(job: Int, vendor: String?, sync: Boolean = false, before: () -> Unit = {}): ActivityController<TerminalConnectivityActivity> {
        terminal = vendor?.let { TerminalStandIn(it).start(0, 0) }
        before()
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        val main = Host.next(MainActivity::class.java)
        (Host.latestDialog() as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        if (vendor == null) {
            main.findViewById<Button>(R.id.settings_btn).performClick()
            val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(app).nextStartedActivity).setup()
            settings.get().supportFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>().first()
                .findPreference<CheckBoxPreference>("demonstration_mode")!!.performClick()
            settings.pause().stop().destroy()
        }
        main.findViewById<EditText>(R.id.username_edt).setText("installer")
        main.findViewById<EditText>(R.id.password_edt).setText("Dish-2024!")
        main.findViewById<Button>(R.id.login_btn).performClick()
        Host.idleUntil { main.findViewById<View>(R.id.mainbuttonPanel).isShown }
        main.findViewById<Button>(R.id.stored_jobs_btn).performClick()
        val jobs = Host.next(JobListActivity::class.java)
        if (sync) {
            jobs.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.sync_action_btn, 0)
            Host.idleUntil { File(app.filesDir, "MDM3310.bin").exists() && Host.latestDialog()?.isShowing != true }
        }
        jobs.findViewById<ViewGroup>(R.id.job_list_panel).kids
            .first { it.findViewById<TextView>(R.id.label).text.startsWith("#$job ") }.performClick()
        next(Host.next(JobActivity::class.java))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val location = Host.next(LocationAndDishSelectionActivity::class.java)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 40.0; longitude = 10.0; accuracy = 5f; time = System.currentTimeMillis()
        })
        val dishes = location.findViewById<ViewGroup>(R.id.dish_container)
        Host.idleUntil { dishes.childCount > 0 }
        // The job's terminal address before one is typed: a closed port on this machine.
        app.installationState!!.terminalIp = URI("http://127.0.0.1:1")
        dishes.kids.first { it.hasOnClickListeners() }.performClick()
        val screen = Host.nextController(TerminalConnectivityActivity::class.java)
        terminal?.let { screen.get().findViewById<EditText>(R.id.terminal_ip).setText("http://127.0.0.1:${it.port()}") }
        return screen
    }

    /** The terminal's details show; Next leads to the landing page, which covers the screen. */
    private fun identify(screen: ActivityController<TerminalConnectivityActivity>, model: String): NewInstallLandingPageActivity {
        next(screen.get())
        assertEquals(model, text(screen.get(), R.id.terminal_model))
        assertEquals(app.installationState!!.terminalInfo!!.softwareVersion, text(screen.get(), R.id.terminal_software_version))
        assertFalse(app.installationState!!.terminalInfo!!.isCommissioned!!)
        return Host.next(NewInstallLandingPageActivity::class.java).also { screen.pause().stop() }
    }

    private fun configure(landing: NewInstallLandingPageActivity): CoarseAlignmentActivity {
        landing.findViewById<Button>(R.id.start_installation_btn).performClick()
        Host.next(ConfiguringTerminalActivity::class.java)
        return Host.next(CoarseAlignmentActivity::class.java, 60000)
    }

    /**
     * Fine alignment starts pointing and polls the signal, which rises as the dish comes round to
     * the target; leaving the screen stops pointing (Gilat's pointing ends with commissioning).
     */
    private fun point(coarse: CoarseAlignmentActivity, stops: Boolean = true) {
        next(coarse)
        val fine = Host.nextController(FineAlignmentActivity::class.java)
        Host.idleUntil { terminal?.pointing() ?: true }
        Host.idleUntil { app.installationState!!.run { currentSignalLevel >= targetSignalLevel } }
        fine.pause().stop().destroy()
        Host.idleUntil { !stops || !terminal!!.pointing() }
    }

    /** Commissioning as its screen runs it: pointing stopped, then the vendor's commissioning, in virtual time. */
    private fun commission() = runTest {
        val vendor = app.installationState!!.job.sit.carrier.hub.vendor
        val implementation = VendorImplementationFactory.create(vendor)
        implementation.executeRealignStopAntennaPointing()
        implementation.commissionTerminal(CommissioningViewModel())
        assertTrue(TerminalInfoFetcherFactory.create(vendor).fetchInfo(TerminalInfoFetcher.Scope.COMMISSIONING_STATUS).isCommissioned!!)
    }

    /** The reboot the installation tools offer: the terminal goes down and comes back. */
    private fun reboot(screen: Activity) {
        VendorImplementationFactory.create(app.installationState!!.job.sit.carrier.hub.vendor).executeRebootTerminal(screen)
        Host.idleUntil { Host.dialogMessage() == screen.getString(R.string.rebootmodemok) }
    }

    /** The phone joins the terminal's Wi-Fi. */
    private fun wifiConnected() {
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks
            .forEach { it.onCapabilitiesChanged(ShadowNetwork.newInstance(1), capabilities) }
    }

    /** Waits for the dialog and taps OK. */
    private fun answer(message: String) {
        Host.idleUntil { Host.dialogMessage() == message && Host.latestDialog()!!.isShowing }
        (Host.latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** The screen's message banner with this text. */
    private fun message(screen: TerminalConnectivityActivity, text: String) =
        (screen.supportFragmentManager.findFragmentById(R.id.activity_messages_fragment)!!.requireView() as ViewGroup)
            .kids.firstOrNull { it.findViewById<TextView>(R.id.header_message_text)?.text?.toString() == text }

    private fun text(activity: Activity, id: Int) =
        activity.findViewById<View>(id).findViewById<TextView>(R.id.sub_text_lbl).text.toString()

    /** Waits for the screen's Next, then taps it. */
    private fun next(screen: Activity) {
        val menu = screen.findViewById<Toolbar>(R.id.toolbar).menu
        Host.idleUntil { menu.findItem(R.id.next_action_btn)?.isVisible == true }
        menu.performIdentifierAction(R.id.next_action_btn, 0)
    }

    private val ViewGroup.kids get() = (0 until childCount).map { getChildAt(it) }
}
