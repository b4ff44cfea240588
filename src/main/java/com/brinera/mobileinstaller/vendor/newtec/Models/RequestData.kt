/*
 * Groups per-component status records into one payload, where moob and wifi may be null, and
 * displayErrors turns the error codes of four components into text.
 */
package com.brinera.mobileinstaller.vendor.newtec.Models

data class RequestData(
    val demodulator: Demodulator,
    val ethernet: Ethernet,
    val moob: Moob?,
    val rxCarrier: RxCarrier,
    val satellite: Satellite,
    val software: Software,
    val wifi: Wifi?
) {

    // Shows the errors of the last metric, in the order demodulator, ethernet, satellite, software, that has any
    fun displayErrors(): String {
        // Each block is built only when its list is non-empty, so null marks a component with no
        // codes; rxCarrier, moob and wifi codes are never checked.
        val demodErrors =
            if (demodulator.errorCodes.isNotEmpty()) "Demodulator:\n${demodulator.errorCodes}\n" else null
        val ethernetErrors =
            if (ethernet.errorCodes.isNotEmpty()) "Ethernet:\n${ethernet.errorCodes}\n" else null
        val satelliteErrors =
            if (satellite.errorCodes.isNotEmpty()) "Satellite:\n${satellite.errorCodes}\n" else null
        val softwareErrors =
            if (software.errorCodes.isNotEmpty()) "Software:\n${software.errorCodes}\n" else null

        // Only the first non-null block is returned, in the order software, satellite, ethernet,
        // demodulator; e.g. ethernet [3] and software [7] give "Software:\n[7]\n", and no codes
        // give "".
        return softwareErrors ?: satelliteErrors ?: ethernetErrors ?: demodErrors ?: ""
    }
}
