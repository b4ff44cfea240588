package com.brinera.satfinder

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.hardware.Camera
import android.hardware.GeomagneticField
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.Surface
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.activities.BaseActivity
import com.brinera.mobileinstaller.activities.MapSatFinderActivity
import com.brinera.mobileinstaller.databinding.SatfinderLayoutBinding
import com.brinera.mobileinstaller.location.GpsListener
import com.brinera.mobileinstaller.location.GpsManager
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.satfinder.gui.PaintScreen
import com.brinera.satfinder.render.Matrix

/**
 * Shows the camera preview with the line of sight to a satellite drawn over it. The satellite and
 * the place come from the extras (coarse alignment), or else from a list and the GPS. The
 * accelerometer and the magnetometer turn the view.
 */
class SatelliteFinderActivity : BaseActivity(), SensorEventListener {

    companion object {
        lateinit var dataView: DataView
        lateinit var dWindow: PaintScreen

        /**
         * Weight of a new sensor reading against the running value, to steady the view.
         */
        private const val FILTER = 0.15f

        /**
         * The rotation from the world frame of the markers (x east, y up, z south; see
         * Marker.convLocToVec) to the camera frame (x right, y up, z towards the user).
         *
         * @param deviceToEnu rotation matrix from SensorManager, screen axes to magnetic east,
         * north, up
         * @param declination degrees east of true north that magnetic north lies
         */
        fun worldToCamera(deviceToEnu: FloatArray, declination: Float): Matrix {
            val cos = Math.cos(Math.toRadians(declination.toDouble())).toFloat()
            val sin = Math.sin(Math.toRadians(declination.toDouble())).toFloat()
            val r = deviceToEnu
            // Turns magnetic east and north into true east and north.
            val east = floatArrayOf(cos * r[0] + sin * r[3], cos * r[1] + sin * r[4], cos * r[2] + sin * r[5])
            val north = floatArrayOf(cos * r[3] - sin * r[0], cos * r[4] - sin * r[1], cos * r[5] - sin * r[2])
            // The rows of the true matrix are the world axes in screen coordinates, so they become
            // the columns east, up and south of the inverse.
            val m = Matrix()
            m.set(east[0], r[6], -north[0],
                east[1], r[7], -north[1],
                east[2], r[8], -north[2])
            return m
        }
    }

    var screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    var cameraId = 0

    private lateinit var binding: SatfinderLayoutBinding
    private lateinit var cameraSurface: CameraSurface
    private lateinit var augmentedView: AugmentedView
    private lateinit var sensorManager: SensorManager
    private lateinit var gpsManager: GpsManager
    private var fixedLocation = false
    private var gravity: FloatArray? = null
    private var geomagnetic: FloatArray? = null
    private var declination = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AmaApplication.instance.component.inject(this)

        binding = SatfinderLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        dataView = DataView(this)
        dWindow = PaintScreen(resources)
        cameraSurface = CameraSurface(this)
        augmentedView = AugmentedView(this)
        binding.mainContainer.addView(cameraSurface, RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        binding.mainContainer.addView(augmentedView, RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        addButtons()

        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        gpsManager = GpsManager(this)
        gpsManager.onGpsLocationListener = object : GpsListener {
            override fun onLocationUpdate(location: Location) {
                setLocation(location)
            }
        }

        val extras = intent.extras
        val satelliteIdentifier = extras?.getString("satellite")
        if (satelliteIdentifier != null) {
            dataView.state.satellite = AmaApplication.instance.dataService.getSatelliteByIdentifier(satelliteIdentifier)
            // The place of the installation, in decimal degrees and whole metres.
            val location = Location(LocationManager.GPS_PROVIDER)
            location.latitude = extras.getDouble("latitude")
            location.longitude = extras.getDouble("longitude")
            location.altitude = extras.getInt("altitude").toDouble()
            setLocation(location)
            fixedLocation = true
        } else {
            chooseSatellite()
        }
    }

    override fun onResume() {
        super.onResume()
        // Opens the camera chosen by cameraId in the current orientation.
        cameraSurface.switchCamera(this)
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let { sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_GAME) }
        sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)?.let { sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_GAME) }
        if (!fixedLocation) {
            gpsManager.requestContinuousUpdates()
        }
    }

    /**
     * Rotate turns the screen without a new activity (configChanges in the manifest), so the
     * satellite and the place stay; the preview follows the display's new rotation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        cameraSurface.switchCamera(this)
    }

    override fun onPause() {
        super.onPause()
        cameraSurface.stopPreview()
        sensorManager.unregisterListener(this)
        if (!fixedLocation) {
            gpsManager.stopListening()
        }
    }

    private fun addButtons() {
        val buttons = LinearLayout(this)
        val params = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        binding.mainContainer.addView(buttons, params)

        val mapButton = Button(this)
        mapButton.text = getString(R.string.map)
        mapButton.setOnClickListener { showMap() }
        buttons.addView(mapButton)

        val rotateButton = Button(this)
        rotateButton.text = getString(R.string.rotate)
        rotateButton.setOnClickListener { cameraSurface.toggleCameraRotation(this) }
        buttons.addView(rotateButton)

        if (Camera.getNumberOfCameras() > 1) {
            val cameraButton = Button(this)
            cameraButton.text = getString(R.string.switch_camera)
            cameraButton.setOnClickListener {
                cameraId = (cameraId + 1) % Camera.getNumberOfCameras()
                cameraSurface.switchCamera(this)
            }
            buttons.addView(cameraButton)
        }
    }

    /**
     * Without a satellite from the caller, the user picks one; leaving the list leaves the finder.
     */
    private fun chooseSatellite() {
        val satellites = AmaApplication.instance.dataService.getSatelliteList()
        AlertDialog.Builder(this)
            .setTitle(R.string.satellite_finder)
            .setItems(satellites.map { it.name }.toTypedArray()) { _, which ->
                dataView.state.satellite = satellites[which]
            }
            .setOnCancelListener { finish() }
            .show()
    }

    private fun setLocation(location: Location) {
        declination = GeomagneticField(location.latitude.toFloat(), location.longitude.toFloat(),
            location.altitude.toFloat(), System.currentTimeMillis()).declination
        dataView.state.location = location
    }

    /**
     * Opens the map with the place, the satellite and the line between them. Nothing happens
     * until both are known.
     */
    private fun showMap() {
        val location = dataView.state.location ?: return
        val satellite = dataView.state.satellite ?: return
        val intent = Intent(this, MapSatFinderActivity::class.java)
        intent.putExtra(MapSatFinderActivity.BUNDLE_LAT, location.latitude)
        intent.putExtra(MapSatFinderActivity.BUNDLE_LNG, location.longitude)
        intent.putExtra(MapSatFinderActivity.BUNDLE_SATELLITE_IDENTIFIER, satellite.identifier)
        intent.putExtra(MapSatFinderActivity.BUNDLE_SAT_ICON, Marker.getIconFromSatellite(satellite.name))
        startActivity(intent)
    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> gravity = smooth(gravity, event.values)
            Sensor.TYPE_MAGNETIC_FIELD -> geomagnetic = smooth(geomagnetic, event.values)
            else -> return
        }
        val rotation = FloatArray(9)
        if (gravity == null || geomagnetic == null || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) return

        // The camera's x and y follow the screen, so the device axes are remapped to the display
        // rotation.
        val screen = FloatArray(9)
        when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, screen)
            Surface.ROTATION_180 -> SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, screen)
            Surface.ROTATION_270 -> SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, screen)
            else -> System.arraycopy(rotation, 0, screen, 0, 9)
        }
        dataView.rotationM.set(worldToCamera(screen, declination))
        augmentedView.invalidate()
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    private fun smooth(previous: FloatArray?, values: FloatArray): FloatArray {
        if (previous == null) return values.clone()
        for (i in 0..2) {
            previous[i] += FILTER * (values[i] - previous[i])
        }
        return previous
    }
}
