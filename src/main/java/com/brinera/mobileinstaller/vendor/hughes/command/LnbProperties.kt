/*
 * A plain mutable holder with nine nullable String fields and no logic. Each field starts null and
 * must be set by whoever fills the object.
 */
package com.brinera.mobileinstaller.vendor.hughes.command

class LnbProperties {
    var partNumber: String? = null
    var khz22Signal: String? = null
    var khz22OffLo: String? = null
    var khz22OnLo: String? = null
    var otaFreqLoedge22kOff: String? = null
    var otaFreqHiedge22kOff: String? = null
    var otaFreqLoedge22kOn: String? = null
    var otaFreqHiedge22kOn: String? = null
    var totalFreqStability: String? = null
}
