/*
 * Receives location fixes; start and stop notices default to doing nothing.
 */
package com.brinera.mobileinstaller.location

import android.location.Location

interface GpsListener {
    fun onLocationUpdate(location: Location)
    fun onStartLocationRequest() {}
    fun onStopLocationRequest() {}
}
