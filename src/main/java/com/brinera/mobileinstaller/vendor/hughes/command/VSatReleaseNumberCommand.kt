/*
 * Reads the terminal's current and fallback release numbers from getreleasenum and exposes them as
 * properties that only this class can set.
 */
package com.brinera.mobileinstaller.vendor.hughes.command

import com.brinera.exception.CommandException
import com.brinera.mobileinstaller.vendor.hughes.HughesCommand

class VSatReleaseNumberCommand : HughesCommand("Admin Settings: Getting the release Number", "/cgi/getreleasenum.bin") {

    /**
     * Both stay empty strings until a response with ResultCode "0" arrives; a failing response
     * throws before either is touched, so earlier values remain.
     */
    var fallbackReleaseNumber: String = ""
        private set
    var currentReleaseNumber: String = ""
        private set

    override fun processResult() {
        if (properties.getProperty("ResultCode") != "0") {
            throw CommandException(
                "Unable to get the Release number .. " +
                    "and the Result code is ${properties.getProperty("ResultCode")}"
            )
        }

        fallbackReleaseNumber = properties.getProperty("FallbackRelNum")
        currentReleaseNumber = properties.getProperty("CurrentRelNum")
    }
}
