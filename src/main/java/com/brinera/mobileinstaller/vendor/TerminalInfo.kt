/*
 * Holds what is known about one terminal of a given vendor. Every field is mutable so it can be
 * filled in step by step, and every field except vendor and the download flag is nullable and
 * defaults to null.
 */
package com.brinera.mobileinstaller.vendor

import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.model.Model

/**
 * As a data class it gets value equality and copy.
 */
data class TerminalInfo(
    var vendor: Vendor,
    var esno: Double? = null,
    var softwareVersion: String? = null,
    var alternateSoftwareVersion: String? = null,
    var serialNumber: String? = null,
    var macAddress: String? = null,
    var isCommissioned: Boolean? = null,
    var sitTextId: String? = null,
    var rxCode: String? = null,
    var txCode: String? = null,
    var vsatLatitude: String? = null,
    var vsatLongitude: String? = null,
    var satLongitude: String? = null,
    var modelName: String? = null,
    var model: Model? = null,
    var isSoftwareDownloadInProgress: Boolean = false,
    var softwareDownloadMessage: String? = null,
    var guiInfo: String? = null,
    var satnet: String? = null,
    var rxPolarisation: String? = null,
    var terminalStatusErrors: String? = null
)
