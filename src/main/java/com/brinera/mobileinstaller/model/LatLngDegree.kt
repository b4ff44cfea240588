/*
 * Holds a latitude and a longitude, each as degrees, minutes, seconds and a direction, and prints
 * them as direction-prefixed text.
 */
package com.brinera.mobileinstaller.model

class LatLngDegree {
    var latDegree = 0.0
    var latMinute = 0.0
    var latSecond = 0.0
    var latDirection: String? = null

    var lngDegree = 0.0
    var lngMinute = 0.0
    var lngSecond = 0.0
    var lngDirection: String? = null

    override fun toString(): String {
        return "${latToString()}, ${lngToString()}"
    }

    private fun latToString(): String {
        // For example, "N", 12.0, 30.0, 0.0 gives "N12.0°30.0′0.0″"; a null direction prints as
        // "null".
        return "$latDirection$latDegree°$latMinute′$latSecond″"
    }

    private fun lngToString(): String {
        return "$lngDirection$lngDegree°$lngMinute′$lngSecond″"
    }
}
