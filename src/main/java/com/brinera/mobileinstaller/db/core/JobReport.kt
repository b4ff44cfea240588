/*
 * Holds what is recorded for one job: serial numbers, position, cable, signal levels, pointing
 * time, sign-off answers and remarks.
 */
package com.brinera.mobileinstaller.db.core

class JobReport {
    // One row of the jobs_reports table; every field but the empty sign-off form starts as null.
    var id: Int? = null
    var jobId: Int? = null
    var terminalSerialNumber: String? = null
    var oduSerialNumber: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var altitude: Double? = null
    var cableType: String? = null
    var cableLength: Int? = null
    var currentSignalLevel: Double? = null
    var maximumAchievedSignalLevel: Double? = null
    var acceptableSignalLevel: Double? = null
    var targetSignalLevel: Double? = null
    var pointingDuration: Int? = null
    var signOffForm: Map<String, Any?> = mapOf()
    var remarks: String? = null
    var bracketTypes: String? = null
    var pinBypass: Boolean? = null

    /**
     * Each photo type pairs an identifier equal to its constant name with a readable title; the
     * two entries are the only categories defined.
     */
    enum class PhotoType(val identifier: String, val title: String) {
        OTHER("OTHER", "Additional Photo"),
        SERVICE_VISIT_SIGN_OFF_FORM("SERVICE_VISIT_SIGN_OFF_FORM", "Service visit photos"),
    }
}
