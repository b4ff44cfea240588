/*
 * Holds error texts for each subsystem and joins them into one display string, with a heading for
 * each non-empty group followed by one line per error.
 */
package com.brinera.mobileinstaller.vendor.newtec.Models

data class GetTerminalStatusErrors (
    val demodulator: List<String>,
    val ethernet: List<String>,
    val satellite: List<String>,
    val software: List<String>
) {
    /**
     * Groups appear in a fixed order (demodulator, ethernet, satellite, software), and empty
     * groups are skipped. Example: a single ethernet error "link down" gives "Ethernet - \nlink
     * down\n".
     */
    fun getErrorsForDisplay(): String {
        var errors = ""

        if (demodulator.isNotEmpty())
            errors += "Demodulator - \n" + listErrorsForDisplay(demodulator)
        if (ethernet.isNotEmpty())
            errors += "Ethernet - \n" + listErrorsForDisplay(ethernet)
        if (satellite.isNotEmpty())
            errors += "Satellite - \n" + listErrorsForDisplay(satellite)
        if (software.isNotEmpty())
            errors += "Software - \n" + listErrorsForDisplay(software)
        return errors
    }

    private fun listErrorsForDisplay(errors: List<String>) : String {
        var returnString = ""
        errors.forEach { error ->
            returnString += "$error\n"
        }
        return returnString
    }
}
