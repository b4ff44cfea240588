/*
 * Holds one transceiver's job, text id, model, serial number and whether the user typed it in. It
 * can give its sendable values as an ordered vector or print all fields as text.
 */
package com.brinera.mobileinstaller.report.oss

import java.util.Vector

class SitTransceiver {
    var jobId: String? = null
    var textId: String? = null
    var model: String? = null
    var serialNumber: String? = null
    var enterByUser: Boolean = false

    /**
     * jobId is left out, so only the four values after it go into the list, in declaration order.
     */
    fun getParameters(): Vector<Any?> {
        val parameters = Vector<Any?>()

        parameters.add(this.textId)
        parameters.add(this.model)
        parameters.add(this.serialNumber)
        parameters.add(this.enterByUser)

        return parameters
    }

    override fun toString(): String {
        return ("SitTransceiver{" +
                "jobId='" + this.jobId + '\'' +
                ", textId='" + this.textId + '\'' +
                ", model='" + this.model + '\'' +
                ", serialNumber='" + this.serialNumber + '\'' +
                ", enterByUser=" + this.enterByUser +
                '}')
    }
}
