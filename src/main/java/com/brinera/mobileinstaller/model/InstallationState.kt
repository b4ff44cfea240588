/*
 * Holds the state of one installation, tied to a single job. Only job and the questionList
 * reference are fixed. Every other field is var and starts as null, 0.0, false, an empty string or
 * NEW.
 */
package com.brinera.mobileinstaller.model

import com.brinera.mobileinstaller.db.core.Job
import com.brinera.mobileinstaller.db.core.ServiceVisitMode
import com.brinera.mobileinstaller.location.Coordinates
import com.brinera.mobileinstaller.vendor.TerminalInfo
import com.brinera.mobileinstaller.vendor.newtec.Odu

import java.net.URI

/**
 * As a data class, equals and hashCode cover all constructor fields, including the mutable ones
 * and the map. Changing a field therefore changes the hash code. copy() shares the same
 * questionList map rather than duplicating it.
 */
data class InstallationState(
    val job: Job,
    var coordinates: Coordinates? = null,
    var terminalIp: URI? = null,
    var terminalInfo: TerminalInfo? = null,
    var dish: Dish? = null,
    var model: Model? = null,
    var odu: Odu? = null,
    var acceptableSignalLevel: Double = 0.0,
    var targetSignalLevel: Double = 0.0,
    var currentSignalLevel: Double = 0.0,
    var maximumAchievedSignalLevel: Double = 0.0,
    var sanityCheckBypassedViaPIN: Boolean = false,
    val questionList: MutableMap<String, QuestionState> = mutableMapOf(),
    var cableLength: Int? = null,
    var cableType: CableType? = null,
    var bracketType: BracketType? = null,
    var dishSupport: DishSupport? = null,
    var remarks: String = "",
    var jobReportState: JobReportState = JobReportState.NEW,
    var serviceVisitMode: ServiceVisitMode? = null
)
