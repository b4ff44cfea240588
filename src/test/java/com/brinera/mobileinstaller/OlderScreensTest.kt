/*
 * Opens single screens of the activities package directly with Robolectric, one per test, each
 * with the job state it needs. The screens covered are installation details, change location, CW
 * test, diagnostics, service visit and testing. openJob logs in, syncs through GeneralSyncService
 * and starts a TerminalStandIn of the given vendor. It then stores the job's installation state on
 * the app with terminalIp pointed at that terminal's port, so the screens reach it through
 * app.installationState. start keeps the controller in screen so stop() can tear it down after
 * each test, along with the terminal and backend. terminalLog captures System.out to read the
 * requests the terminal prints.
 */
package com.brinera.mobileinstaller

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.brinera.mobileinstaller.activities.ChangeLocationActivity
import com.brinera.mobileinstaller.activities.CoarseAlignmentActivity
import com.brinera.mobileinstaller.activities.CwTestActivity
import com.brinera.mobileinstaller.activities.DiagnosticsActivity
import com.brinera.mobileinstaller.activities.InstallationDetailsActivity
import com.brinera.mobileinstaller.activities.ServiceVisitActivity
import com.brinera.mobileinstaller.activities.TestingActivity
import com.brinera.mobileinstaller.helper.GeneralSyncService
import com.brinera.mobileinstaller.location.Coordinates
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.AppConstants
import com.brinera.mobileinstaller.widget.CarrierSpinner
import com.brinera.mobileinstaller.widget.CoordinatesField
import com.brinera.mobileinstaller.widget.DishSpinner
import com.brinera.mobileinstaller.widget.LabelInputField
import com.brinera.mobileinstaller.widget.ModelSpinner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.TerminalStandIn
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.URI

/**
 * The screens of another version of the program, which nothing in the app starts: each is started
 * directly with the state it needs, against the backend stand-in and the terminal stand-in at the
 * installation state's terminal IP.
 */
@RunWith(RobolectricTestRunner::class)
class OlderScreensTest {
    private val app get() = AmaApplication.instance
    /**
     * Started in the initializer, so each test instance gets its own backend; stop() ends it.
     */
    private val backend = Host.startBackend()
    private var terminal: TerminalStandIn? = null
    /**
     * Set by start so stop() can close whichever screen the test opened.
     */
    private var screen: ActivityController<out Activity>? = null

    @After
    fun stop() {
        // Runs the lifecycle down in order, pause, stop, destroy; the safe calls skip it when no
        // screen was started.
        screen?.pause()?.stop()?.destroy()
        terminal?.stop()
        backend.stop()
    }

    /** Logs in, syncs, and opens the job with a terminal stand-in of its vendor at its terminal IP. */
    private fun openJob(jobId: Int, vendor: String) {
        app.login("installer", "Dish-2024!")
        // The sync fills the job store, which getJobById below needs.
        GeneralSyncService(app.storage).synchronizeAll()
        terminal = TerminalStandIn(vendor).start(0, 0)
        // The state is stored on the app with its terminal address replaced by the loopback port
        // the terminal listens on.
        app.installationState = app.installationStateService.getInstallationStateForJob(app.jobService.getJobById(jobId))
            .apply { terminalIp = URI("http://127.0.0.1:${terminal!!.port()}") }
    }

    /**
     * Without an intent, a plain one for the class is used; setup() brings the activity up to
     * resumed.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).also { screen = it }.setup().get()

    @Test
    fun installationDetailsLoadsTheJobPassedByIdAndGoesOnToCoarseAlignment() {
        openJob(102, "hughes")
        // The id under "JOB_ID_EXTRA" is the same job that openJob loaded.
        val form = start(InstallationDetailsActivity::class.java, Intent(app, InstallationDetailsActivity::class.java).putExtra("JOB_ID_EXTRA", 102))
        assertEquals(app.jobService.getJobById(102).sit.identifier, form.findViewById<LabelInputField>(R.id.site_id_edt).currentValue)
        form.findViewById<CoordinatesField>(R.id.coordinates_edt).coordinates = Coordinates.ofDecimal(51.5, -0.1, 10, 5)
        // The dish's selection callback is called by hand after setting its value.
        form.findViewById<DishSpinner>(R.id.dish_edt).apply { value = options.first(); onSelectionCallback!!() }
        form.findViewById<ModelSpinner>(R.id.model_edt).apply { value = options.first() }
        form.findViewById<CarrierSpinner>(R.id.carrier_edt).apply { value = options.first() }
        // Next is pressed only after every required field has a value; the screen that follows
        // must be coarse alignment.
        shadowOf(form).clickMenuItem(R.id.next_action_btn)
        Host.next(CoarseAlignmentActivity::class.java)
    }

    @Test
    fun changeLocationSetsOnlyTheTypedLocationOnTheTerminal() {
        openJob(102, "hughes")
        // Everything printed while the block runs, including the terminal's request log, is
        // collected for the checks at the end.
        val log = terminalLog {
            val screen = start(ChangeLocationActivity::class.java)
            screen.findViewById<CoordinatesField>(R.id.coordinates_edt).coordinates = Coordinates.ofDecimal(51.5, -0.1, 10, 5)
            shadowOf(screen).clickMenuItem(R.id.next_action_btn)
            Host.idleUntil { Host.dialogMessage() == app.getString(R.string.location_set_ok) }
            // Where the terminal doesn't answer, the failure shows and the screen stays open.
            app.installationState!!.terminalIp = URI("http://127.0.0.1:1")
            // The success dialog is dismissed first, so the dialog checked below is the new one.
            Host.latestDialog()!!.dismiss()
            shadowOf(screen).clickMenuItem(R.id.next_action_btn)
            // Waits for a dialog to show; it must be something other than the success message, and
            // the screen must stay open.
            Host.idleUntil { Host.latestDialog()!!.isShowing }
            assertNotEquals(app.getString(R.string.location_set_ok), Host.dialogMessage())
            assertFalse(screen.isFinishing)
        }
        // The coordinates 51.5, -0.1 reach the terminal as RemoteLongitude=0.1 with
        // RemoteLongHem=1 and RemoteLatitude=51.5 with RemoteLatHem=2: the value is unsigned and
        // the hemisphere goes in its own flag.
        assertTrue(log, log.contains("hughes GET /cgi/savevsatinfo.bin?RemoteLongitude=0.1&RemoteLongHem=1&RemoteLatitude=51.5&RemoteLatHem=2 -> 200"))
        // Only the location is sent: no LNB setting and no FTP transfer appear in the log.
        assertFalse(log, log.contains("setlnb") || log.contains("FTP"))
    }

    @Test
    fun cwTestPollsTheTerminalAtTheStateAddress() {
        openJob(101, "newtec")
        terminalLog {
            start(CwTestActivity::class.java)
            // The condition receives the live log stream passed to block, and holds once the
            // terminal has logged a POST to /api.
            Host.idleUntil { it.toString().contains("newtec POST /api") }
        }
    }

    /** What the terminal stand-in logs while block runs. */
    private fun terminalLog(block: (ByteArrayOutputStream) -> Unit): String {
        val log = ByteArrayOutputStream()
        val out = System.out
        // Autoflush is on, so each line printed reaches the buffer at once and idleUntil
        // conditions see it.
        System.setOut(PrintStream(log, true))
        try {
            block(log)
        } finally {
            // Restored in finally, so a failing block does not leave System.out redirected for
            // later tests.
            System.setOut(out)
        }
        return log.toString()
    }

    @Test
    fun diagnosticsFindsTheTerminalOnline() {
        openJob(102, "hughes")
        val output = start(DiagnosticsActivity::class.java).findViewById<TextView>(R.id.diagnostics_output)
        Host.idleUntil { output.text.contains("Online: yes") }
    }

    @Test
    fun serviceVisitShowsTheTerminalAndRangesIt() {
        openJob(102, "hughes")
        val visit = start(ServiceVisitActivity::class.java)
        // The serial field fills only after the screen has read it from the terminal.
        Host.idleUntil { visit.findViewById<LabelInputField>(R.id.terminalserial).currentValue == "HNS0026001" }
        visit.findViewById<View>(R.id.btn_forcerange).performClick()
        Host.idleUntil { Host.dialogMessage() == app.getString(R.string.rangeok) }
    }

    @Test
    fun serviceVisitAsksForTheTerminalAddressAndRefusesAMistypedOne() {
        openJob(102, "hughes")
        val address = URI("http://127.0.0.1:1") // nothing answers there
        // Set before the screen starts, so its first attempt to reach the terminal fails and it
        // asks for an address.
        app.installationState!!.terminalIp = address
        start(ServiceVisitActivity::class.java)
        Host.idleUntil { addressDialog() != null }
        addressDialog()!!.run {
            // "192.168.0 .1" has a space in it, so it is not a valid address and must be refused.
            window!!.decorView.editText()!!.setText("192.168.0 .1")
            getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        Host.idleUntil { Host.dialogMessage() == app.getString(R.string.terminal_connectivity_invalid_uri) }
        // The refused entry leaves the stored terminal address as it was.
        assertEquals(address, app.installationState!!.terminalIp)
    }

    /**
     * Picks the first shown AlertDialog holding a text field, which sets the address prompt apart
     * from message-only dialogs.
     */
    private fun addressDialog() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().firstOrNull { it.isShowing && it.window!!.decorView.editText() != null }

    /**
     * Depth-first search of the view tree that returns the first EditText found.
     */
    private fun View.editText(): EditText? =
        this as? EditText ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).editText() } }

    @Test
    fun oldTestingRunsItsSuiteInServiceStatusMode() {
        openJob(102, "hughes")
        // The phone is on Wi-Fi, which the suite's web check asks for.
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        // Each registered network callback is told that network 1 has a Wi-Fi transport.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.forEach { it.onCapabilitiesChanged(ShadowNetwork.newInstance(1), wifi) }
        // Started with FLAG_ACTIVITY_TYPE set to 2; in this mode the SLA test view must be hidden.
        val testing = start(TestingActivity::class.java, Intent(app, TestingActivity::class.java).putExtra(AppConstants.FLAG_ACTIVITY_TYPE, 2))
        assertEquals(View.GONE, testing.findViewById<View>(R.id.test_sla).visibility)
        // Read from resources so the comparison uses the same color value the screen sets.
        val green = app.getColor(R.color.green)
        // The suite runs once, on opening, against the stand-ins: its end shows each check's result.
        Host.idleUntil { listOf(R.id.testdnsconnectivity, R.id.testipconnectivity, R.id.testwebconnectivity).all { (testing.findViewById<View>(it).background as? ColorDrawable)?.color == green } }
    }
}
