/*
 * Turns an observer position and a satellite into a map marker that carries elevation, azimuth and
 * a line toward the satellite. The public method wraps its inputs into GeoPos values, with the
 * satellite on the equator. The private method converts both points to WGS84 Cartesian coordinates
 * and interpolates between them in a straight line. It then converts the interpolated points back
 * to geodetic positions for the marker and for the line.
 */
package com.brinera.satbis

import com.brinera.mobileinstaller.model.Satellite
import com.brinera.satfinder.POIMarker
import com.google.android.gms.maps.model.LatLng
import com.horner.satmath.GeoPos
import com.horner.satmath.GeoUtils
import com.horner.satmath.SatMath

object SatLocatorAndroid {

    /**
     * Calculate satellite position, azimuth and elevation
     */
    fun calculateSatLocation(latitude: Double, longitude: Double, altitude: Double, satellite: Satellite): POIMarker {
        // The satellite's latitude is fixed at 0, and its longitude comes from asDecimal.
        return calculateSatLocation(GeoPos(latitude, longitude, altitude), GeoPos(0.0, satellite.longitude.asDecimal(), satellite.altitude), satellite.name)
    }

    private fun calculateSatLocation(observer: GeoPos, satellite: GeoPos, name: String): POIMarker {
        val observerXyz = DoubleArray(3)
        val satelliteXyz = DoubleArray(3)
        GeoUtils.geo2xyz(satellite.lat, satellite.lon, satellite.alt, satelliteXyz, GeoUtils.EarthModel.WGS84)
        GeoUtils.geo2xyz(observer.lat, observer.lon, observer.alt, observerXyz, GeoUtils.EarthModel.WGS84) //observer
        val progressXyz = DoubleArray(3)
        // The marker sits at 0.00003 of the straight-line distance from the observer toward the
        // satellite, so it stays close to the observer.
        progressXyz[0] = (observerXyz[0] + (satelliteXyz[0] - observerXyz[0]) * 0.00003)
        progressXyz[1] = (observerXyz[1] + (satelliteXyz[1] - observerXyz[1]) * 0.00003)
        progressXyz[2] = (observerXyz[2] + (satelliteXyz[2] - observerXyz[2]) * 0.00003)
        val geoProgress = GeoPos()
        GeoUtils.xyzToCart2(progressXyz, geoProgress, GeoUtils.EarthModel.WGS84)
        // Elevation and azimuth are computed from the two geodetic positions, not from the
        // interpolated marker point.
        val satLocation = POIMarker(
                name,
                geoProgress.lat,
                geoProgress.lon,
                geoProgress.alt,
                SatMath.getElevation(observer, satellite),
                SatMath.getAzimuth(observer, satellite),
                null)
        // add path (line) from observer to satellite
        val path = mutableListOf<LatLng>()
        val pathPoint = GeoPos()
        // The range 0..50 includes both ends, so 51 points are made. With a step of 0.02, i = 0 is
        // the observer, i = 25 is the midpoint and i = 50 is the satellite.
        val pathPoints = 50
        val pathStep = 1.0 / pathPoints
        for (i in 0..pathPoints) {
            progressXyz[0] = (observerXyz[0] + (satelliteXyz[0] - observerXyz[0]) * (i * pathStep))
            progressXyz[1] = (observerXyz[1] + (satelliteXyz[1] - observerXyz[1]) * (i * pathStep))
            progressXyz[2] = (observerXyz[2] + (satelliteXyz[2] - observerXyz[2]) * (i * pathStep))

            GeoUtils.xyzToCart2(progressXyz, pathPoint, GeoUtils.EarthModel.WGS84)
            // Only latitude and longitude go into the line, so the altitude of each point is
            // dropped.
            path.add(LatLng(pathPoint.lat, pathPoint.lon))
        }
        satLocation.lineToSatellite = path
        return satLocation
    }
}
