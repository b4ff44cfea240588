/*
 * Sends a request to /getdeviceinfo/info.bin through HughesCommand and copies sixteen response
 * keys into fields with private setters. processResult makes no ResultCode check, so it never
 * throws, unlike the connect and adapter-swap commands. The fields hold the raw strings from the
 * response, and nothing is parsed or range-checked here. formatSQFtoEsNo is a separate lookup that
 * callers apply to sqf or to any other SQF string.
 */
package com.brinera.mobileinstaller.vendor.hughes.command

import com.brinera.mobileinstaller.vendor.hughes.HughesCommand

class GetVsatStatusCommand : HughesCommand("Admin Settings: Loading the Device details", "/getdeviceinfo/info.bin") {

    /**
     * These fields stay null until processResult runs, and they hold text exactly as the response
     * gives it.
     */
    var iruSerialNumber: String? = null
        private set
    var adapterType: String? = null
        private set
    var version: String? = null
        private set
    var commissioned: String? = null
        private set
    var siteId: String? = null
        private set
    var serviceStatus: String? = null
        private set
    var sdlStatus: String? = null
        private set
    /**
     * Pass this value to formatSQFtoEsNo to get an Es/No value. For example, "45" gives "61",
     * while "30" or null must be handled first, since the function takes a non-null String.
     */
    var sqf: String? = null
        private set
    var rxCode: String? = null
        private set
    var txCode: String? = null
        private set
    var iruState: String? = null
        private set
    var ituState: String? = null
        private set
    var rangingStatus: String? = null
        private set
    var vsatLatitude: String? = null
        private set
    var vsatLongitude: String? = null
        private set
    var satLongitude: String? = null
        private set

    /**
     * The key names are case-sensitive and written as the response spells them, for example
     * IRUSerialNumber or SDLStatus.
     */
    override fun processResult() {
        iruSerialNumber = properties.getProperty("IRUSerialNumber")
        adapterType = properties.getProperty("AdapterType")
        version = properties.getProperty("Version")
        commissioned = properties.getProperty("Commissioned")
        siteId = properties.getProperty("SiteId")
        serviceStatus = properties.getProperty("ServiceStatus")
        sdlStatus = properties.getProperty("SDLStatus")
        sqf = properties.getProperty("SQF")
        rxCode = properties.getProperty("RxCode")
        txCode = properties.getProperty("TxCode")
        // The two state fields read the text keys IRUStateString and ITUStateString rather than
        // numeric codes.
        iruState = properties.getProperty("IRUStateString")
        ituState = properties.getProperty("ITUStateString")
        rangingStatus = properties.getProperty("RangingStatus")
        // The latitude and longitude values stay strings. Any numeric use needs its own parsing
        // and must allow for a missing key.
        vsatLatitude = properties.getProperty("VSATLatitude")
        vsatLongitude = properties.getProperty("VSATLongitude")
        satLongitude = properties.getProperty("SatLongitude")
    }

    // Maps an SQF reading (31..99) to its Es/No value; any other reading gives "1".
    fun formatSQFtoEsNo(sqf: String) =
        when (sqf) {
            "31" -> "13"
            "32" -> "17"
            "33" -> "21"
            "34" -> "25"
            "35" -> "29"
            "36" -> "33"
            "37" -> "37"
            "38" -> "41"
            "39" -> "43"
            "40" -> "46"
            "41" -> "49"
            "42" -> "52"
            "43" -> "55"
            "44" -> "58"
            "45" -> "61"
            "46" -> "64"
            "47" -> "67"
            "48" -> "69"
            "49" -> "70"
            "50" -> "71"
            "51" -> "73"
            "52" -> "74"
            "53" -> "75"
            "54" -> "76"
            "55" -> "77"
            "56" -> "78"
            "57" -> "79"
            "58" -> "80"
            "59" -> "81"
            "60" -> "83"
            "61" -> "84"
            "62" -> "85"
            "63" -> "86"
            "64" -> "87"
            "65" -> "88"
            "66" -> "89"
            "67" -> "90"
            "68" -> "92"
            "69" -> "93"
            "70" -> "94"
            "71" -> "95"
            "72" -> "96"
            "73" -> "98"
            "74" -> "99"
            "75" -> "100"
            "76" -> "102"
            "77" -> "103"
            "78" -> "104"
            "79" -> "106"
            "80" -> "107"
            "81" -> "108"
            "82" -> "110"
            "83" -> "112"
            "84" -> "113"
            "85" -> "115"
            "86" -> "116"
            "87" -> "118"
            "88" -> "120"
            "89" -> "122"
            "90" -> "123"
            "91" -> "131"
            "92" -> "138"
            "93" -> "144"
            "94" -> "152"
            "95" -> "162"
            "96" -> "169"
            "97" -> "179"
            "98" -> "189"
            "99" -> "190"
            else -> "1"
        }
}
