/*
 * Runs the on-site installation flow from SplashScreenActivity under Robolectric for the hughes,
 * gilat and newtec terminals. openJob logs in and walks through the job list to
 * LocationAndDishSelectionActivity, where the caller's locate block gives a GPS fix or typed
 * coordinates. pickDish then reaches TerminalConnectivityActivity, type enters the terminal's
 * address, and landing moves on to NewInstallLandingPageActivity. The test goes on through
 * configuring or ODU selection to CoarseAlignmentActivity. setUp grants location permissions and
 * registers accelerometer and magnetometer sensors, which phone then feeds with readings built
 * from a heading and a tilt. The terminal must be started before type and landing, since both read
 * terminal!!.
 */
package com.brinera.mobileinstaller

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.brinera.mobileinstaller.activities.CoarseAlignmentActivity
import com.brinera.mobileinstaller.activities.JobActivity
import com.brinera.mobileinstaller.activities.JobListActivity
import com.brinera.mobileinstaller.activities.LocationAndDishSelectionActivity
import com.brinera.mobileinstaller.activities.MainActivity
import com.brinera.mobileinstaller.activities.NewInstallLandingPageActivity
import com.brinera.mobileinstaller.activities.SignOffActivity
import com.brinera.mobileinstaller.activities.SplashScreenActivity
import com.brinera.mobileinstaller.activities.configuring_terminal.ConfiguringTerminalActivity
import com.brinera.mobileinstaller.activities.odu_selection.OduSelectionActivity
import com.brinera.mobileinstaller.activities.terminal_connectivity.TerminalConnectivityActivity
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.JobReportState
import com.brinera.mobileinstaller.vendor.newtec.Odu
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
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSensor
import standin.BackendStandIn
import standin.TerminalStandIn
import java.net.URI
import java.time.Duration
import kotlin.math.cos
import kotlin.math.sin

/**
 * The on-site flow from the app's start, for each vendor: a stored job,
 * the location (GPS fix or typed) and dish, the terminal, the landing page, ODU selection or
 * configuring, and coarse alignment with the compass.
 */
@RunWith(RobolectricTestRunner::class)
class OnsiteFlowTest {
    private val app get() = AmaApplication.instance
    /**
     * Set in setUp before every test and stopped in tearDown.
     */
    private lateinit var backend: BackendStandIn
    private var terminal: TerminalStandIn? = null
    /**
     * Kept so landing can pause the connectivity screen as if the next screen covered it.
     */
    private var connectivityScreen: ActivityController<TerminalConnectivityActivity>? = null

    @Before
    fun setUp() {
        backend = Host.startBackend()
        // Granted up front so the location screen can get a fix without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val sensors = app.getSystemService(SensorManager::class.java)
        // Both sensors are registered so getDefaultSensor in phone finds them and the compass can
        // start.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD))
    }

    @After
    fun tearDown() {
        terminal?.stop()
        backend.stop()
    }

    @Test
    fun hughesJobWithGpsFixAndWifiBanner() {
        // The GPS fix is given once the location screen is up, as its locate block.
        val connectivity = pickDish(openJob(102) { gpsFix(40.0, 10.0) })
        // Without Wi-Fi the connectivity screen shows the banner, and it clears once Wi-Fi is
        // reported.
        assertTrue(connectivity.messagesService.hasMessageByTag(WIFI_BANNER))
        wifiConnected()
        assertFalse(connectivity.messagesService.hasMessageByTag(WIFI_BANNER))
        // The terminal is started only now, after the dish choice has set the unreachable address.
        terminal = TerminalStandIn("hughes").start(0, 0)
        type(connectivity)
        startInstallation(landing(connectivity))
        val coarse = configured()
        phone(100.5, 59.5)
        // With a fix the heading is true: the magnetic 100.5° plus the declination there, about 4° E.
        assertTrue(text(coarse, R.id.labelazimuth), text(coarse, R.id.labelazimuth).substringAfter("\n").substringBefore("°").toInt() in 102..106)
    }

    @Test
    fun gilatJobWithTypedCoordinatesAndCompass() {
        val dishes = openJob(103) {
            // 95 is outside the valid latitude range, so the field refuses it with the
            // latitude_span message; 40 is accepted.
            typeInto(it.findViewById(R.id.latitude_edt), "95")
            assertEquals(it.getString(R.string.latitude_span), Host.dialogMessage())
            typeInto(it.findViewById(R.id.latitude_edt), "40")
            typeInto(it.findViewById(R.id.longitude_edt), "10")
        }
        val connectivity = pickDish(dishes)
        terminal = TerminalStandIn("gilat").start(0, 0)
        // The terminal reports itself as already commissioned, so starting the installation first
        // asks for confirmation.
        terminal!!.commissioned(true)
        type(connectivity)
        val landing = landing(connectivity)
        landing.findViewById<Button>(R.id.start_installation_btn).performClick()
        assertEquals(landing.getString(R.string.alreadycommissioned), Host.dialogMessage())
        (Host.latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.next(ConfiguringTerminalActivity::class.java)
        val coarse = configured()
        phone(100.5, 59.5)
        // No GPS fix, so no declination: the heading is the magnetic one.
        assertEquals("Azimuth\n100° / 196°", text(coarse, R.id.labelazimuth))
        // Fed with the same phone(100.5, 59.5) readings as the hughes test.
        assertEquals("Elevation\n30° / 42°", text(coarse, R.id.labelelevation))
    }

    @Test
    fun newtecJobResumesOrSelectsItsOdu() {
        val dishes = openJob(101, partial = true) { gpsFix(40.0, 10.0) }
        val connectivity = pickDish(dishes)
        terminal = TerminalStandIn("newtec").start(0, 0)
        type(connectivity)
        val landing = landing(connectivity)
        // Resume only queues SignOffActivity, and the landing screen stays, so Start installation
        // can be tapped next.
        landing.findViewById<Button>(R.id.resume_job_report_btn).performClick()
        assertEquals(SignOffActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        landing.findViewById<Button>(R.id.start_installation_btn).performClick()
        val odus = Host.next(OduSelectionActivity::class.java).findViewById<ListView>(R.id.odu_selection_list)
        // The ODU list fills asynchronously; the wait ends once it is shown with at least one
        // entry.
        Host.idleUntil { odus.isShown && odus.adapter.count > 0 }
        val ilb = (0 until odus.adapter.count).first { (odus.adapter.getItem(it) as Odu).description == "Newtec ILB 3210 2W (AMA)" }
        // The row view from the adapter is clicked to choose that ODU.
        odus.adapter.getView(ilb, null, odus).performClick()
        Host.next(ConfiguringTerminalActivity::class.java)
        val coarse = configured()
        assertEquals("B", text(coarse, R.id.polarisation_ab_lbl)) // the ILB's port for RHCP
    }

    /** Splash → Main → login → stored jobs → the job → its next step. */
    private fun openJob(id: Int, partial: Boolean = false, locate: (LocationAndDishSelectionActivity) -> Unit): LocationAndDishSelectionActivity {
        // The splash screen hands over to MainActivity by itself.
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        val main = Host.next(MainActivity::class.java)
        (Host.latestDialog() as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        main.findViewById<EditText>(R.id.username_edt).setText("installer")
        main.findViewById<EditText>(R.id.password_edt).setText("Dish-2024!")
        main.findViewById<Button>(R.id.login_btn).performClick()
        // The button panel shows only once the login has finished.
        Host.idleUntil { main.findViewById<View>(R.id.mainbuttonPanel).isShown }
        if (partial) { // a report left part-way on an earlier visit
            val states = app.installationStateService
            // Stored before the job list opens, so the landing page later offers to resume.
            states.store(states.getInstallationStateForJob(app.jobService.getJobById(id)).apply { jobReportState = JobReportState.PARTIAL })
        }
        main.findViewById<Button>(R.id.stored_jobs_btn).performClick()
        val jobs = Host.next(JobListActivity::class.java)
        jobs.findViewById<ViewGroup>(R.id.job_list_panel).kids
            .first { it.findViewById<TextView>(R.id.label).text.startsWith("#$id ") }.performClick()
        // Waits until JobActivity shows its Next item, then presses it.
        next(Host.next(JobActivity::class.java))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the permission check is posted
        // The locate block runs on the location screen before the caller gets it.
        return Host.next(LocationAndDishSelectionActivity::class.java).also(locate)
    }

    private fun gpsFix(latitude: Double, longitude: Double) {
        // A fix from the GPS provider with 5 m accuracy and the current time.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude; this.longitude = longitude; accuracy = 5f; time = System.currentTimeMillis()
        })
    }

    /** Taps a field, types into its input dialog and confirms. */
    private fun typeInto(field: View, text: String) {
        val now = SystemClock.uptimeMillis()
        // A DOWN then UP at the same moment and point makes one tap on the field.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
        // The tap opens an input dialog; its text field is filled and the positive button
        // confirms.
        val dialog = Host.latestDialog() as AlertDialog
        findEditText(dialog.window!!.decorView)!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The condition always holds, so the wait ends at its first check.
        Host.idleUntil { true }
    }

    /**
     * Depth-first search that returns the first EditText in the tree.
     */
    private fun findEditText(view: View): EditText? =
        view as? EditText ?: (view as? ViewGroup)?.kids?.firstNotNullOfOrNull { findEditText(it) }

    /** Taps the first dish with an expected signal. */
    private fun pickDish(screen: LocationAndDishSelectionActivity): TerminalConnectivityActivity {
        val dishes = screen.findViewById<ViewGroup>(R.id.dish_container)
        // The dishes are added after the screen starts, so the wait holds until at least one row
        // exists.
        Host.idleUntil { dishes.childCount > 0 }
        app.installationState!!.terminalIp = URI("http://127.0.0.1:1") // the job's address until one is typed: a closed port
        // Rows without a click listener are skipped; the first tappable row is chosen.
        dishes.kids.first { it.hasOnClickListeners() }.performClick()
        // Choosing a dish must set a positive target signal level on the installation state.
        assertTrue(app.installationState!!.targetSignalLevel!! > 0)
        connectivityScreen = Host.nextController(TerminalConnectivityActivity::class.java)
        return connectivityScreen!!.get()
    }

    /** The user types the terminal's address. */
    private fun type(screen: TerminalConnectivityActivity) {
        // The full URL, with the port the terminal listens on.
        screen.findViewById<EditText>(R.id.terminal_ip).setText("http://127.0.0.1:${terminal!!.port()}")
    }

    /** Waits for the terminal's details, then Next; the screen pauses, as under the next one, and stops polling. */
    private fun landing(screen: TerminalConnectivityActivity): NewInstallLandingPageActivity {
        next(screen)
        // The connectivity screen must show the firmware version the terminal reports.
        assertEquals(terminal!!.firmware(), text(screen, R.id.terminal_software_version))
        connectivityScreen!!.pause()
        return Host.next(NewInstallLandingPageActivity::class.java)
    }

    private fun startInstallation(landing: NewInstallLandingPageActivity): ConfiguringTerminalActivity {
        landing.findViewById<Button>(R.id.start_installation_btn).performClick()
        return Host.next(ConfiguringTerminalActivity::class.java)
    }

    /** Configuring the terminal leads on to coarse alignment by itself. */
    private fun configured() = Host.next(CoarseAlignmentActivity::class.java)

    private fun next(screen: Activity) {
        // The Next item may be missing or hidden until the screen is ready; a missing item counts
        // as not ready.
        Host.idleUntil { screen.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.next_action_btn)?.isVisible == true }
        // Fires the Next item as if it had been tapped.
        screen.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.next_action_btn, 0)
    }

    private fun wifiConnected() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Each registered network callback is told that network 1 has a Wi-Fi transport.
        shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(ShadowNetwork.newInstance(1), capabilities) }
        Host.idleUntil { true }
    }

    /**
     * The sensors' readings for a phone whose top points to heading h, tilted up by t above the
     * horizon, in a field of 20 µT to the north and 40 µT down.
     */
    private fun phone(h: Double, t: Double) {
        val sensors = app.getSystemService(SensorManager::class.java)
        // Even indices take the sine and odd ones the cosine, so the four values are sin h, cos h,
        // sin t, cos t.
        val (sh, ch, st, ct) = listOf(h, h, t, t).mapIndexed { i, a -> if (i % 2 == 0) sin(Math.toRadians(a)) else cos(Math.toRadians(a)) }
        fun send(type: Int, vararg v: Double) = shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(type)).setValues(v.map { it.toFloat() }.toFloatArray()).build())
        // Gravity of 9.81 is split between y and z by the tilt: at t = 0 it is all on z, with the
        // phone flat; at t = 90 it is all on y.
        send(Sensor.TYPE_ACCELEROMETER, 0.0, 9.81 * st, 9.81 * ct)
        // The field vector in the phone's axes: at h = 0 and t = 0 it is (0, 20, -40), 20 along
        // the phone's top and 40 down the z axis.
        send(Sensor.TYPE_MAGNETIC_FIELD, -20 * sh, 20 * ct * ch - 40 * st, -20 * ch * st - 40 * ct)
        // The condition always holds, so the wait ends at its first check.
        Host.idleUntil { true }
    }

    /**
     * The direct children of a ViewGroup as a list, in index order.
     */
    private val ViewGroup.kids get() = (0 until childCount).map { getChildAt(it) }

    private fun text(screen: Activity, id: Int): String {
        val view = screen.findViewById<View>(id)
        // The value text sits in either sub_text_lbl or colorvaluefield_textview, depending on the
        // widget; the first one found is used.
        return (view.findViewById<TextView>(R.id.sub_text_lbl) ?: view.findViewById<TextView>(R.id.colorvaluefield_textview)).text.toString()
    }

    companion object {
        /**
         * Message tag the connectivity screen shows while there is no Wi-Fi connection.
         */
        const val WIFI_BANNER = "wifi_or_ethernet_connection_required"
    }
}
