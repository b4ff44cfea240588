package com.brinera.satfinder.data

import android.location.Location
import com.brinera.satfinder.Marker

/**
 * Holds the markers DataView draws, nearest first.
 */
class DataHandler {
    private val markerList = mutableListOf<Marker>()

    val markerCount: Int
        get() = markerList.size

    fun clearMarkers() {
        markerList.clear()
    }

    fun addMarker(marker: Marker) {
        markerList.add(marker)
    }

    fun getMarker(index: Int): Marker {
        return markerList[index]
    }

    /**
     * Places every marker relative to the new fix, takes its straight-line distance and sorts the
     * list by it.
     */
    fun onLocationChanged(location: Location) {
        for (marker in markerList) {
            marker.update(location)
            val v = marker.locationVector
            marker.distance = Math.sqrt((v.x * v.x + v.y * v.y + v.z * v.z).toDouble())
        }
        markerList.sort()
    }

    /**
     * Activates the nearest markers of each kind, up to that kind's maxObjects.
     */
    fun updateActivationStatus() {
        val counts = HashMap<Class<*>, Int>()
        for (marker in markerList) {
            val count = counts[marker.javaClass] ?: 0
            marker.isActive = count < marker.maxObjects
            counts[marker.javaClass] = count + 1
        }
    }
}
