/*
 * Turns accelerometer and magnetometer readings into a heading and a pitch, and pushes each change
 * to the registered listeners. start registers both sensors and computes the declination once from
 * the newest last-known location; stop unregisters them. Listeners hear of new orientations,
 * magnetometer accuracy changes and a found location, in the order they were added.
 */
package com.brinera.mobileinstaller.orientation

import android.hardware.GeomagneticField
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.LocationManager

/**
 * Compass heading and pitch from the accelerometer and the magnetometer. The heading is true
 * north: the magnetic declination comes from the last known location.
 */
class OrientationManager(private val sensorManager: SensorManager, private val locationManager: LocationManager) : SensorEventListener {

    interface OnChangedListener {
        fun onOrientationChanged(orientationManager: OrientationManager)
        fun onAccuracyChanged(orientationManager: OrientationManager)
        fun onLocationChanged(orientationManager: OrientationManager)
    }

    /**
     * Duplicates aren't checked, so a listener added twice is told twice.
     */
    private val listeners = mutableListOf<OnChangedListener>()
    private var gravity: FloatArray? = null
    private var geomagnetic: FloatArray? = null
    /**
     * Stays 0 when no location is known, so the heading is then magnetic.
     */
    private var declination = 0f
    private var interference = false

    /** Degrees from true north, 0 to 360. */
    var heading = 0.0
        private set

    /** Degrees: 90 with the device upright, less when its top tilts back. */
    var pitch = 0.0
        private set

    fun addOnChangedListener(listener: OnChangedListener) {
        listeners.add(listener)
    }

    fun hasInterference() = interference

    fun start() {
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let { sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) }
        sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)?.let { sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) }
        val location = try {
            // Takes the most recent fix over all enabled providers. Without location permission,
            // the SecurityException leaves the declination unchanged.
            locationManager.getProviders(true).mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
        if (location != null) {
            declination = GeomagneticField(location.latitude.toFloat(), location.longitude.toFloat(), location.altitude.toFloat(), location.time).declination
            // Listeners added after start miss this call.
            listeners.forEach { it.onLocationChanged(this) }
        }
    }

    fun stop() {
        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            // Copies the values because the framework may reuse the event's array.
            Sensor.TYPE_ACCELEROMETER -> gravity = event.values.clone()
            Sensor.TYPE_MAGNETIC_FIELD -> geomagnetic = event.values.clone()
            else -> return
        }
        val rotation = FloatArray(9)
        // Gives no output until both sensors have reported once, and none when getRotationMatrix
        // can't build a rotation from the readings.
        if (gravity == null || geomagnetic == null || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) return
        val orientation = SensorManager.getOrientation(rotation, FloatArray(3))
        // Adding 360 before the modulo keeps the result between 0 and 360: an azimuth of -30
        // degrees with a declination of 5 gives (-30 + 5 + 360) % 360 = 335.
        heading = (Math.toDegrees(orientation[0].toDouble()) + declination + 360) % 360
        pitch = -Math.toDegrees(orientation[1].toDouble())
        listeners.forEach { it.onOrientationChanged(this) }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        if (sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
            // Any accuracy below HIGH, such as MEDIUM, counts as interference.
            interference = accuracy < SensorManager.SENSOR_STATUS_ACCURACY_HIGH
            listeners.forEach { it.onAccuracyChanged(this) }
        }
    }
}
