/*
 * Sends a request to /cgi/connectwebacs.bin through HughesCommand, then processResult copies
 * seventeen keys from the inherited properties into the fields of this class. The fields stay null
 * until processResult runs, so callers read them only after it. Every field is assigned before the
 * result code is checked. A failed call therefore still leaves the returned values readable when
 * the CommandException is thrown.
 */
package com.brinera.mobileinstaller.vendor.hughes.command

import com.brinera.exception.CommandException
import com.brinera.mobileinstaller.vendor.hughes.HughesCommand

class ConnectWebAcsCommand : HughesCommand("Admin Settings: connecting to web acs", "/cgi/connectwebacs.bin") {

    /**
     * Every field except version has a private setter, so only this class can change it; version
     * can also be set from outside.
     */
    var httpMode: String? = null
        private set
    var webAcsAddress: String? = null
        private set
    var serialnumber: String? = null
        private set
    var stringtosign: String? = null
        private set
    var signedstring: String? = null
        private set
    var msgVersion: String? = null
        private set
    var sbcipAddress: String? = null
        private set
    var ostype: String? = null
        private set
    var osversion: String? = null
        private set
    var areacode: String? = null
        private set
    var ituinstalled: String? = null
        private set
    var localid: String? = null
        private set
    var installinfo: String? = null
        private set
    var adaptertype: String? = null
        private set
    var version: String? = null
    var satlongDegree: String? = null
        private set
    var satLongEW: String? = null
        private set

    @Throws(CommandException::class)
    override fun processResult() {
        httpMode = properties.getProperty("HttpMode")
        webAcsAddress = properties.getProperty("WebAcsAddr")
        serialnumber = properties.getProperty("serialnumber")
        stringtosign = properties.getProperty("stringtosign")
        signedstring = properties.getProperty("signedstring")
        msgVersion = properties.getProperty("MsgVersion")
        sbcipAddress = properties.getProperty("SBCIPAddress")
        ostype = properties.getProperty("ostype")
        osversion = properties.getProperty("osversion")
        areacode = properties.getProperty("areacode")
        ituinstalled = properties.getProperty("ituinstalled")
        localid = properties.getProperty("localid")
        installinfo = properties.getProperty("installinfo")
        // The response key is spelled adapterType, while the field is adaptertype.
        adaptertype = properties.getProperty("adapterType")
        version = properties.getProperty("version")
        satlongDegree = properties.getProperty("SatLongDegree")
        satLongEW = properties.getProperty("SatLongEW")
        // The check is an exact string comparison. "0" passes. "00", "" or a missing key (null,
        // which is never equal to "0") all throw, and the message includes the raw code.
        if (properties.getProperty("ResultCode") != "0")
            throw CommandException("Connecting to the WEB ACS were not success.. and the Result code is " + properties.getProperty("ResultCode"))
    }
}
