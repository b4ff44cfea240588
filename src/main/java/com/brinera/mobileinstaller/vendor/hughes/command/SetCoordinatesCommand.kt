/*
 * Sends the installer's coordinates to the terminal as one savevsatinfo request, then checks the
 * reply's ResultCode, setting message on success or throwing with the returned code.
 */
package com.brinera.mobileinstaller.vendor.hughes.command

import com.brinera.exception.CommandException
import com.brinera.mobileinstaller.location.Coordinates
import com.brinera.mobileinstaller.location.Latitude
import com.brinera.mobileinstaller.location.Longitude
import com.brinera.mobileinstaller.vendor.hughes.HughesCommand
import kotlin.math.abs

/**
 * The query is fixed at construction: each axis sends its absolute decimal value plus a separate
 * hemisphere code, so a longitude with asDecimal -97.5 and WEST hemisphere goes out as
 * RemoteLongitude=97.5&RemoteLongHem=1.
 */
class SetCoordinatesCommand(coordinates: Coordinates) : HughesCommand("Admin Settings: setting coordinates",
    "/cgi/savevsatinfo.bin?RemoteLongitude=${abs(coordinates.longitude.asDecimal())}" +
        "&RemoteLongHem=${if (Longitude.Hemisphere.WEST == coordinates.longitude.hemisphere()) HUGHES_WEST else HUGHES_EAST}" +
        "&RemoteLatitude=${abs(coordinates.latitude.asDecimal())}" +
        "&RemoteLatHem=${if (Latitude.Hemisphere.SOUTH == coordinates.latitude.hemisphere()) HUGHES_SOUTH else HUGHES_NORTH}") {

    override fun processResult() {
        if (properties.getProperty("ResultCode") != "0") {
            throw CommandException(
                "Setting the Coordinate configuration params were not success.. " +
                    "and the Result code is ${properties.getProperty("ResultCode")}"
                )
        }
        message = "Coordinate Configuration parameters were set successfully.."
    }

    /**
     * Longitude and latitude use separate codes, 0/1 and 2/3; any hemisphere other than WEST or
     * SOUTH is sent as east or north.
     */
    companion object {
        private const val HUGHES_EAST = "0"
        private const val HUGHES_WEST = "1"
        private const val HUGHES_NORTH = "2"
        private const val HUGHES_SOUTH = "3"
    }
}
