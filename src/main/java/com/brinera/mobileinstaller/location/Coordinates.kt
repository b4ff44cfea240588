/*
 * Holds one position as a range-checked latitude and longitude plus whole-number altitude and
 * accuracy; the constructor is private, so instances come only from the companion factories.
 */
package com.brinera.mobileinstaller.location

class Coordinates {
    val latitude: Latitude
    val longitude: Longitude
    val altitude: Int
    val accuracy: Int

    private constructor(latitude: Latitude, longitude: Longitude, altitude: Int, accuracy: Int) {
        this.latitude = latitude
        this.longitude = longitude
        this.altitude = altitude
        this.accuracy = accuracy
    }

    companion object {
        fun of(latitude: Latitude, longitude: Longitude, altitude: Int, accuracy: Int): Coordinates {
            return Coordinates(latitude, longitude, altitude, accuracy)
        }

        /**
         * The range checks run inside Latitude.ofDecimal and Longitude.ofDecimal, so a latitude of
         * 91.0 throws IllegalArgumentException before any Coordinates is built.
         */
        @Throws(IllegalArgumentException::class)
        fun ofDecimal(latitude: Double, longitude: Double, altitude: Int, accuracy: Int): Coordinates {
            return Coordinates(
                Latitude.ofDecimal(latitude), Longitude.ofDecimal(
                    longitude
                ), altitude, accuracy
            )
        }
    }

    /**
     * Altitude and accuracy are left out of this text.
     */
    override fun toString(): String {
        return "${this::class.java.canonicalName}(latitude=$latitude, longitude=$longitude)"
    }
}
