/*
 * Carries every value of a finished installation report and flattens them into one vector of 19
 * entries in a fixed order for SitReportCommand. formatSignOffForm turns the sign-off answers into
 * one indented JSON string. Along the way, the pin bypass flag and two nullable fields are mapped
 * to strings.
 */
package com.brinera.mobileinstaller.report.oss

import com.brinera.mobileinstaller.model.QuestionState

import java.util.Vector

import org.json.JSONObject

class SitReport(
    val dishType: String,
    val dishSize: Int,
    val cableType: String?,
    val cableLength: Int?,
    val currentSignalLevel: Double,
    val ebNo: Double,
    val jobId: Int,
    val remarks: String,
    val bracketType: String?,
    val maximumAchievedSignalLevel: Double,
    val acceptableSignalLevel: Double,
    val signOffAnswers: Map<String, QuestionState>,
    val targetSignalLevel: Double,
    val bypassedByPin: Boolean,
    val latitude: Double,
    val longitude: Double,
    val altitude: Double,
    val macAddress: String?,
    val odu: String?
) {
    fun getCompleteReportParameters(): Vector<Any?> {
        return Vector<Any?>().apply {
            this.add(dishType)
            this.add(dishSize)
            // The nullable cable type, cable length and bracket type go in as null, unlike
            // macAddress and odu below, which become empty strings.
            this.add(cableType)
            this.add(cableLength)
            this.add(currentSignalLevel)
            this.add(ebNo)
            this.add(jobId)
            this.add(remarks)
            this.add(bracketType)
            this.add(maximumAchievedSignalLevel)
            this.add(acceptableSignalLevel)
            this.add(formatSignOffForm(this@SitReport))
            this.add(targetSignalLevel)
            // The boolean is sent as the text PIN or NONE.
            this.add(if (bypassedByPin) "PIN" else "NONE")
            this.add(latitude)
            this.add(longitude)
            this.add(altitude)
            this.add(macAddress ?: "")
            this.add(odu ?: "")
        }
    }

    companion object {
        fun formatSignOffForm(report: SitReport): String {
            val signOffObject = JSONObject()

            for (signOff in report.signOffAnswers.entries) {
                // Answers flagged noChange are left out. Keys come from question.key, not from the
                // map key, so when two answers share a question key only the later one stays.
                if (!signOff.value.noChange) {
                    signOffObject.put(signOff.value.question.key, JSONObject(mapOf(
                        "title" to signOff.value.question.question,
                        "description" to signOff.value.question.description,
                        "answer" to signOff.value.answer,
                        "reason" to signOff.value.reason
                    )))
                }
            }

            // Indents by two spaces; an empty map, or one where every answer is noChange, gives
            // {}.
            return signOffObject.toString(2)
        }
    }
}
