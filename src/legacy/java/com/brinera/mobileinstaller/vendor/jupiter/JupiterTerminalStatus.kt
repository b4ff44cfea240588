/*
 * Holds the status read from a Jupiter terminal as a plain mutable record whose fields start
 * empty, zero or UNKNOWN until a caller sets them. The activation task reads serialNumber from it
 * to record the terminal's serial number in the application.
 */
package com.brinera.mobileinstaller.vendor.jupiter

/**
 * Terminal status container for all relevant information gathered from the
 * Jupiter terminal.
 *
 */
class JupiterTerminalStatus {


    var model: String = ""
    var diagnosticCode: String = ""
    var serialNumber: String = ""
    var sai: String = ""
    var stateCode: String = ""
    var stateCodeMessage: String = ""
    var version: String = ""
    var siteId: String = ""
    var uptime: String = ""


    /**
     * The ranging values start at zero, so a zero here may also mean that nothing was read.
     */
    var rangingInitEsNo: Double = 0.0
    var rangingFinalEsno: Double = 0.0
    var rangingTargedDb: Int = 0
    var rangingMinDb: Int = 0
    var rangingSession: Int = 0


    /**
     * The four enum-typed fields default to UNKNOWN rather than null, so readers never need a null
     * check.
     */
    var installationPage: JupiterImplementation.InstallationPage = JupiterImplementation.InstallationPage.UNKNOWN
    var installationStatus = JupiterImplementation.InstallationStatus.UNKNOWN
    var satelliteName: String = ""
    var latitude: String = ""
    var longitude: String = ""

    var sbcState: JupiterImplementation.SbcState = JupiterImplementation.SbcState.UNKNOWN
    var sbcStateCode: String = ""
    var sbcStateCodeMessage: String = ""

    var associationState: JupiterImplementation.AssociationState = JupiterImplementation.AssociationState.UNKNOWN
    var associationCode: String = ""
    var associationCodeMessage: String = ""
    var associationIpgwId: String = ""
    var rangingRate: String = ""

    var fapStateCode: String = ""
    var fapStateCodeMessage: String = ""
}
