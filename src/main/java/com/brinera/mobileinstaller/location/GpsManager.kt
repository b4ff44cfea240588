package com.brinera.mobileinstaller.location

import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.widget.DisplayHelper

class GpsManager(private val context: Context) {

    private val locationManager: LocationManager
    var onGpsLocationListener: GpsListener? = null
    private var requestOnce = false

    init {
        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    private var locationListener: LocationListener = object : LocationListener {

        // Kept across stop and start, so a new request is judged against the last fix of any
        // earlier one.
        private var lastLocation: Location? = null

        override fun onLocationChanged(location: Location) {
            L.d("GPS location update: $location ")
            if (!isBetterLocation(location, lastLocation)) {
                L.d("GPS location not better, ignoring.")
                return
            }
            L.d("GPS location is better.")
            lastLocation = location
            // If it was requested once then wait till good accuracy
            if (requestOnce) {
                // Accuracy is in meters; fixes of 100 m or worse are kept as lastLocation but
                // never delivered.
                if (location.accuracy < GPS_LOCK_M) {
                    L.d("GPS location locked.")
                    // Stop comes first, so the listener gets onStopLocationRequest before the
                    // locked fix.
                    stopListening()
                    onGpsLocationListener?.onLocationUpdate(location)
                }
                // Otherwise pass back all locations
            } else {
                L.d("GPS location updated.")
                onGpsLocationListener?.onLocationUpdate(location)
            }
        }

        override fun onProviderDisabled(provider: String) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}
    }

    private fun checkIfLocationServicesEnabled(afterSelection: () -> Unit) {
        val providers = locationManager.getProviders(true)
        // Prompts when the forced provider is disabled or only the passive provider is enabled.
        if (forceProviderName != null && !providers.contains(forceProviderName) ||
            listOf(LocationManager.PASSIVE_PROVIDER) == providers
        ) {
            DisplayHelper.showAlertMessageCancelable(
                context,
                context.getString(R.string.gps_is_disabled),
                DisplayHelper.Severity.INFO,
                object : DisplayHelper.DialogCancellableCallback {
                    override fun onOk() {
                        // afterSelection is not run here, so listening does not start until a new
                        // request is made.
                        context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }

                    override fun onCancel() {
                        // Cancelling still starts listening with whatever providers exist.
                        afterSelection()
                    }
                })
        } else {
            afterSelection()
        }

    }

    /**
     * Get the current location once and only once
     */
    fun requestLockOnce() {
        L.d("GPS requested lock once.")
        requestOnce = true
        startListening()
    }

    /**
     * Request continuous updates from the GPS unit
     */
    fun requestContinuousUpdates() {
        L.d("GPS requested continuous updates.")
        requestOnce = false
        startListening()
    }

    /**
     * Request the listening of the GPS
     * Note: this may occur twice if both network and GPS are available
     */
    private fun startListening() {
        checkIfLocationServicesEnabled {
            // false also lists disabled providers; the one listener is registered with each, or
            // only with the forced one.
            locationManager.getProviders(false)
                .filter { forceProviderName == null || it == forceProviderName }
                .forEach {
                    locationManager.requestLocationUpdates(
                        it, gpsMinTime.toLong(),
                        gpsMinDistance.toFloat(), locationListener
                    )
                }
            onGpsLocationListener?.onStartLocationRequest()
        }
    }

    fun stopListening() {
        L.d("GPS stop listening.")
        locationManager.removeUpdates(locationListener)
        onGpsLocationListener?.onStopLocationRequest()
    }

    private fun isBetterLocation(location: Location, currentBestLocation: Location?): Boolean {
        // new is automatically better than nothing
        if (currentBestLocation == null) return true

        // Check whether the new location fix is newer or older
        val timeDelta = location.time - currentBestLocation.time
        // Times are in milliseconds; a fix more than two minutes newer always wins, and one more
        // than two minutes older always loses.
        val isSignificantlyNewer = timeDelta > TWO_MINUTES
        val isSignificantlyOlder = timeDelta < -TWO_MINUTES
        val isNewer = timeDelta > 0

        // If it's been more than two minutes since the current location, use
        // the new location
        // because the user has likely moved
        if (isSignificantlyNewer) return true
        else if (isSignificantlyOlder) return false

        // Check whether the new location fix is more or less accurate
        val accuracyDelta = location.accuracy - currentBestLocation.accuracy
        val isLessAccurate = accuracyDelta > 0
        val isMoreAccurate = accuracyDelta < 0
        // Accuracy radii are in meters. A fix 30 s newer from the same provider at 250 m against
        // 100 m (delta 150) is accepted; at 350 m (delta 250) it is not.
        val isSignificantlyLessAccurate = accuracyDelta > 200

        // Check if the old and new location are from the same provider
        val isFromSameProvider = location.provider == currentBestLocation.provider

        // Determine location quality
        return isMoreAccurate || isNewer && !isLessAccurate || isNewer && !isSignificantlyLessAccurate && isFromSameProvider
    }

    companion object {
        /**
         * Shared by all instances; when set, only this provider is requested and checked.
         */
        var forceProviderName: String? = null

        private const val GPS_LOCK_M = 100

        // Minimum time to check for updates
        private const val gpsMinTime = 2000 // 2 seconds

        // Minimum distance to check for updates
        private const val gpsMinDistance = 10 // meters

        private const val TWO_MINUTES = (1000 * 60 * 2).toLong()
    }
}
