/*
 * Exercises the satellite finder, its map screen and the beam advisor with its map picker, from
 * Main's buttons, under Robolectric. Before each test it starts the backend, grants camera and
 * location permissions, declares a back camera mounted at 90° and registers an accelerometer and a
 * magnetometer so the finder can start. main() goes from the splash screen to Main and skips
 * login, aim() feeds sensor readings for a chosen true azimuth and elevation, and draw() renders
 * one frame so the satellite's marker can be read. FakeMap builds a GoogleMap whose calls are
 * recorded, and the Places shadow answers geocoding from the two-entry PLACES list.
 */
package com.brinera.mobileinstaller

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.Camera
import android.hardware.GeomagneticField
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.brinera.mobileinstaller.activities.BeamAdvisorActivity
import com.brinera.mobileinstaller.activities.MainActivity
import com.brinera.mobileinstaller.activities.MapLocationPickerActivity
import com.brinera.mobileinstaller.activities.MapSatFinderActivity
import com.brinera.mobileinstaller.activities.SplashScreenActivity
import com.brinera.mobileinstaller.fragments.CoordinatesFragment
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.widget.BeamInfoItem
import com.brinera.satfinder.CameraSurface
import com.brinera.satfinder.POIMarker
import com.brinera.satfinder.SatelliteFinderActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder
import standin.BackendStandIn
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.Locale
import kotlin.math.cos
import kotlin.math.sin

/**
 * The satellite finder (camera and map) and the beam advisor with its map picker, from Main's buttons; then
 * the geometry of the finder's view and the beams recommended for a place.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SatFinderTest {
    private lateinit var backend: BackendStandIn
    private val app get() = AmaApplication.instance
    /**
     * The SensorManager into which the test adds sensors and through which it sends readings.
     */
    private val sensors get() = app.getSystemService(SensorManager::class.java)

    @Before
    fun start() {
        backend = Host.startBackend()
        shadowOf(app).grantPermissions(CAMERA, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        // With this feature and CAMERA granted, the finder can open the camera preview.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD))
        // A back camera mounted at 90°, the orientation the portrait preview reports below.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun findsTheSatelliteFromMainsButtonAndShowsItOnTheMap() {
        main().findViewById<Button>(R.id.satellite_finder_btn).performClick()
        // The permission check runs 100 ms after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The controller is kept so the same activity can go through a configuration change later.
        val controller = Host.nextController(SatelliteFinderActivity::class.java)
        val finder = controller.get()
        assertTrue(shadowOf(camera(finder)).isPreviewing)
        assertEquals(90, shadowOf(camera(finder)).displayOrientation)

        // The user picks the satellite, the GPS gives the place and the phone points a little west of it.
        val list = (Host.latestDialog() as AlertDialog).listView
        // Picks the list row whose adapter item is "Hylas 4".
        list.performItemClick(null, (0 until list.count).first { list.adapter.getItem(it) == "Hylas 4" }, 0)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(LONDON)
        // The sensor readings only make sense to the finder once it has a location.
        Host.idleUntil { SatelliteFinderActivity.dataView.state.location != null }
        aim(190.0, 25.0)
        val marker = draw(finder)
        // Tolerances of 0.3°: London's view of Hylas 4 at longitude −1°.
        assertEquals(31.0, marker.elevation, 0.3)
        assertEquals(181.1, marker.azimuth, 0.3)
        // On the screen, left of its centre and above it.
        val root = finder.window.decorView
        // The phone faces 8.9° further clockwise than the satellite and 6° lower, so the marker is
        // drawn in the upper left quarter; a z below −1 puts it in front of the viewer.
        assertTrue(marker.cMarker.x in 0f..root.width / 2f && marker.cMarker.y in 0f..root.height / 2f && marker.cMarker.z < -1)

        // Rotate: the screen turns to landscape, and the same finder's preview follows the display.
        tap(finder, "Rotate")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, finder.requestedOrientation)
        // Display rotation, qualifiers and the configuration change are all set before the same
        // instance is checked.
        shadowOf(finder.windowManager.defaultDisplay).setRotation(Surface.ROTATION_90)
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange(app.resources.configuration)
        assertSame(finder, controller.get())
        // With the display turned 90°, the 90° back camera's preview orientation becomes 90 − 90 =
        // 0.
        assertEquals(0, shadowOf(camera(finder)).displayOrientation)

        tap(finder, finder.getString(R.string.map))
        val map = Host.next(MapSatFinderActivity::class.java)
        val fake = FakeMap()
        // The map screen draws into the recording map; after the global layout dispatch, the
        // recorded calls include a single addPolyline.
        map.onMapReady(fake.map)
        map.findViewById<View>(R.id.rootcontainer).viewTreeObserver.dispatchOnGlobalLayout()
        val line = (fake.args("addPolyline").single()[0] as PolylineOptions).points
        // A line of 51 points from London's latitude to the sub-satellite point at longitude −1°.
        assertEquals(51, line.size)
        assertEquals(LONDON.latitude, line.first().latitude, 1e-6)
        assertEquals(-1.0, line.last().longitude, 1e-6)
        val satellite = fake.args("addMarker").map { it[0] as MarkerOptions }.first { it.title == "Hylas 4" }
        // The satellite's marker sits on the equator at the satellite's longitude, −1°.
        assertEquals(0.0, satellite.position.latitude, 1e-9)
        assertEquals(-1.0, satellite.position.longitude, 1e-9)
    }

    @Test
    fun theSatelliteStraightAheadIsAtTheScreenCentreAndLeavesItWhenTurnedAway() {
        main() // the first sync brings the satellites
        // As coarse alignment starts the finder: the satellite and the place of the installation.
        val intent = android.content.Intent(app, SatelliteFinderActivity::class.java)
            .putExtra("satellite", "HYLAS_4").putExtra("latitude", LONDON.latitude)
            .putExtra("longitude", LONDON.longitude).putExtra("altitude", LONDON.altitude.toInt())
        // The extras give the satellite id and the place directly, so the finder needs neither the
        // list nor the GPS.
        val finder = Robolectric.buildActivity(SatelliteFinderActivity::class.java, intent).setup().get()
        // Aimed exactly at the satellite, the marker must lie within 1% of the width of the
        // screen's centre; the same width tolerance serves for y.
        aim(181.1, 31.0)
        var marker = draw(finder)
        val root = finder.window.decorView
        assertEquals(root.width / 2f, marker.cMarker.x, root.width * 0.01f)
        assertEquals(root.height / 2f, marker.cMarker.y, root.width * 0.01f)
        // Turned 90° clockwise, the satellite falls off the left edge.
        aim(271.1, 31.0)
        marker = draw(finder)
        assertTrue(marker.cMarker.x < 0)
        // Turned 180°, the satellite is behind the phone and its z is positive.
        aim(1.1, 31.0)
        marker = draw(finder)
        // Behind the user.
        assertTrue(marker.cMarker.z > 0)
    }

    @Test
    fun beamAdvisorFromMainRecommendsBeamsForTheGpsPlace() {
        val advisor = beamAdvisor()
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(LONDON)
        // Waits until the advisor has listed beams for London's position.
        Host.idleUntil { beams(advisor).isNotEmpty() }
        // The smallest dish that covers the place, for each vendor's carrier, the strongest first.
        assertEquals(listOf("Hylas 4 - Beam 3 (Newtec Dialog)", "Hylas 4 - Beam 3 (Hughes)", "Hylas 4 - Beam 3 (Gilat)"), beams(advisor).map { it.title })
        // Each subtitle carries three lines: the dish, the BUC and the expected signal, with one
        // vendor's signal also giving an SQF.
        assertEquals(listOf("12.02 Es/No", "11.61 Es/No (87 SQF)", "11.22 Es/No").map { "Recommended dish: 75cms\nRecommended BUC: 2.0W\nExpected signal: $it" },
            beams(advisor).map { it.subTitle })
    }

    @Test
    @Config(shadows = [Places::class])
    fun mapPickerGivesTheFoundPlaceToTheBeamAdvisor() {
        val advisor = beamAdvisor()
        advisor.findViewById<Button>(R.id.map_btn).performClick()
        val picker = Host.next(MapLocationPickerActivity::class.java)
        // FakeMap stands in for the picker's map.
        picker.onMapReady(FakeMap().map)
        val search = picker.findViewById<AutoCompleteTextView>(R.id.enter_address)
        // The marker starts at 0, 0, and the field shows the nearest place's name.
        Host.idleUntil { search.text.isNotEmpty() }
        search.setText("Lisbon")
        // "Lisbon" matches both entries in PLACES, so the suggestion list holds two rows.
        Host.idleUntil { search.adapter?.count == 2 && search.isPopupShowing }
        // A tap on the first address of the list; the field then takes its name, which is searched again.
        val rows = shadowOf(app).latestListPopupWindow.listView!!
        val shown = search.adapter
        rows.performItemClick(rows.adapter.getView(0, null, rows), 0, 0)
        // Picking a row searches its name again, which installs a new adapter; the wait ends when
        // the adapter changes.
        Host.idleUntil { search.adapter !== shown }
        assertEquals("Lisbon, Portugal", search.text.toString())
        shadowOf(picker).clickMenuItem(R.id.next_action_btn)
        // Next ends the picker with RESULT_GET_POSITION.
        assertEquals(MapLocationPickerActivity.RESULT_GET_POSITION, shadowOf(picker).resultCode)
        // The picker's result is handed to the advisor by hand, with the picker's own intent as
        // the request.
        shadowOf(advisor).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        val place = (advisor.supportFragmentManager.findFragmentById(R.id.coordinates_fragment) as CoordinatesFragment).coordinates!!
        // The coordinates of "Lisbon, Portugal" from PLACES, matched exactly.
        assertEquals(38.72, place.latitude.asDecimal(), 1e-9)
        assertEquals(-9.14, place.longitude.asDecimal(), 1e-9)
        Host.idleUntil { beams(advisor).size == 3 }
    }

    @Test
    fun noBeamsForATypedPlaceOutsideTheCoverage() {
        val advisor = beamAdvisor()
        // Each value goes in through the field's own input dialog.
        type(advisor.findViewById(R.id.latitude_edt), "40.7")
        type(advisor.findViewById(R.id.longitude_edt), "-74.0")
        Host.idleUntil { beams(advisor).isNotEmpty() }
        // A single row with the no-beams message.
        assertEquals(listOf(advisor.getString(R.string.no_beams_available)), beams(advisor).map { it.title })
    }

    private fun beamAdvisor(): BeamAdvisorActivity {
        main().findViewById<Button>(R.id.beam_advisor_btn).performClick()
        // As with the finder, the permission check runs 100 ms after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return Host.next(BeamAdvisorActivity::class.java)
    }

    private fun beams(advisor: BeamAdvisorActivity) = advisor.findViewById<ViewGroup>(R.id.beamlist).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) as BeamInfoItem }
    }

    /** Types into a value field as a user does: a tap opens its input dialog, then OK. */
    private fun type(field: View, text: String) {
        // A down then an up at (1, 1) in the field's own coordinates, as a tap makes.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            field.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
        }
        val dialog = Host.latestDialog() as AlertDialog
        // A depth-first search through the dialog's views for the first EditText.
        fun edit(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
        edit(dialog.window!!.decorView)!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idleUntil { true }
    }

    /**
     * Reads the private camera of the CameraSurface, the first child of main_container, through
     * reflection.
     */
    private fun camera(finder: SatelliteFinderActivity) = CameraSurface::class.java.getDeclaredField("camera")
        .apply { isAccessible = true }.get(finder.findViewById<ViewGroup>(R.id.main_container).getChildAt(0)) as Camera

    private fun tap(activity: Activity, text: String) {
        val found = ArrayList<View>()
        activity.window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        // Fails unless exactly one view shows the text.
        found.single().performClick()
        Host.idleUntil { true }
    }

    private fun main(): MainActivity {
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        val main = Host.next(MainActivity::class.java)
        (Host.latestDialog() as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        // Continues without signing in.
        main.findViewById<TextView>(R.id.skip_login_lbl).performClick()
        return main
    }

    /** Draws one frame of the finder, and gives the satellite's marker as drawn. */
    private fun draw(finder: SatelliteFinderActivity): POIMarker {
        Host.idleUntil { true }
        val root = finder.window.decorView
        // Draws the whole window into a bitmap of its size, so the finder positions its markers
        // for this frame.
        root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
        // The satellite's marker is the first in the data handler.
        return SatelliteFinderActivity.dataView.dataHandler.getMarker(0) as POIMarker
    }

    /**
     * Holds the phone upright (portrait) with its back camera looking at azimuth az (true) and
     * elevation el, in degrees: the sensors read gravity and the Earth's field in the phone's axes.
     */
    private fun aim(az: Double, el: Double) {
        val a = Math.toRadians(az)
        val e = Math.toRadians(el)
        // Phone axes in east, north, up coordinates: the back camera looks along −z, so z is the
        // reverse of the viewing direction, and y is the screen's up.
        val z = doubleArrayOf(-sin(a) * cos(e), -cos(a) * cos(e), -sin(e))
        val y = doubleArrayOf(-sin(a) * sin(e), -cos(a) * sin(e), cos(e))
        // x = y × z completes a right-handed set. For example, at az 180° and el 0°, y = (0, 0, 1)
        // and x = (−1, 0, 0), so the screen's right points west.
        val x = doubleArrayOf(y[1] * z[2] - y[2] * z[1], y[2] * z[0] - y[0] * z[2], y[0] * z[1] - y[1] * z[0])
        // Declination at London for the current time turns true north into magnetic north.
        val d = Math.toRadians(GeomagneticField(LONDON.latitude.toFloat(), LONDON.longitude.toFloat(),
            LONDON.altitude.toFloat(), System.currentTimeMillis()).declination.toDouble())
        // A horizontal component of 20 toward magnetic north and a downward component of 40.
        val field = doubleArrayOf(20 * sin(d), 20 * cos(d), -40.0)
        fun send(type: Int, v: DoubleArray) {
            // Each world vector is projected onto the phone's axes. At el 0° the accelerometer
            // therefore reads (0, 9.81, 0), gravity along the screen's up.
            val values = floatArrayOf(dot(v, x), dot(v, y), dot(v, z))
            // The finder steadies its readings, so a new attitude takes a few dozen of them.
            repeat(80) {
                shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(type)).setValues(values).build())
            }
        }
        // At rest the accelerometer reads the reaction to gravity, pointing up.
        send(Sensor.TYPE_ACCELEROMETER, doubleArrayOf(0.0, 0.0, 9.81))
        send(Sensor.TYPE_MAGNETIC_FIELD, field)
    }

    private fun dot(u: DoubleArray, v: DoubleArray) = (u[0] * v[0] + u[1] * v[1] + u[2] * v[2]).toFloat()

    /** A GoogleMap whose delegate, like the Maps SDK's factories here, records the calls it gets. */
    private class FakeMap {
        // Every call on any of the proxies, as a method name with its arguments, in the order
        // made.
        val calls = mutableListOf<Pair<String, List<Any?>>>()
        val map: GoogleMap

        init {
            // These factory setters take recording proxies, so the screens' camera updates and
            // marker icons also go through delegate.
            CameraUpdateFactory.zza(delegate(ICameraUpdateFactoryDelegate::class.java))
            BitmapDescriptorFactory.zza(delegate(com.google.android.gms.internal.maps.zze::class.java))
            map = GoogleMap(delegate(IGoogleMapDelegate::class.java))
        }

        // Each proxy records the call and returns false, 0, or a further recording proxy when the
        // return type is an interface; for any other type it returns null.
        fun <T> delegate(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args ->
            calls.add(m.name to (args?.toList() ?: emptyList()))
            when (m.returnType) {
                Boolean::class.javaPrimitiveType -> false
                Int::class.javaPrimitiveType -> 0
                else -> if (m.returnType.isInterface) delegate(m.returnType) else null
            }
        })

        // The argument lists of every recorded call with this name, in order.
        fun args(name: String) = calls.filter { it.first == name }.map { it.second }
    }

    /** The platform's geocoding service: a few places, found by name or as the nearest to a point. */
    @Implements(Geocoder::class)
    class Places {
        @Implementation
        fun getFromLocationName(name: String, max: Int): List<Address> =
            PLACES.filter { it.getAddressLine(0).contains(name, ignoreCase = true) }.take(max)

        @Implementation
        fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> =
            PLACES.sortedBy { Math.hypot(it.latitude - lat, it.longitude - lng) }.take(max)
    }

    companion object {
        /**
         * Two places share the name "Lisbon", so one search finds both.
         */
        val PLACES = listOf("Lisbon, Portugal" to doubleArrayOf(38.72, -9.14), "Lisbon, Ohio" to doubleArrayOf(40.77, -80.77)).map { (name, at) ->
            Address(Locale.UK).apply { setAddressLine(0, name); latitude = at[0]; longitude = at[1] }
        }
        /**
         * A GPS fix with its time set to now.
         */
        val LONDON = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 51.5; longitude = -0.13; altitude = 20.0; accuracy = 5f; time = System.currentTimeMillis()
        }
    }
}
