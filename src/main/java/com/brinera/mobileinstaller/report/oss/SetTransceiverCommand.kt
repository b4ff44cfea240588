/*
 * Sends one SitTransceiver to the OSS "sit.setTransceiver" call and reads back a status and a
 * message. The parameters are built from the transceiver's fields, and the reply is mapped in
 * processResult after the superclass has handled it.
 */
package com.brinera.mobileinstaller.report.oss

import com.brinera.commands.OssCommand

import java.util.Vector

class SetTransceiverCommand(sitTransceiver: SitTransceiver) :
    OssCommand("Error at SET_TRANSCIEVER Call to OSS", "sit.setTransceiver") {

    private val sitTransceiver = sitTransceiver

    /**
     * The order is textId, model, serialNumber, enterByUser, the same four as
     * SitTransceiver.getParameters; jobId is not sent.
     */
    override fun getParameters(): Vector<Any?> {
        val parameters = Vector<Any?>()

        parameters.add(this.sitTransceiver.textId)
        parameters.add(this.sitTransceiver.model)
        parameters.add(this.sitTransceiver.serialNumber)
        parameters.add(this.sitTransceiver.enterByUser)

        return parameters
    }

    override fun processResult() {
        super.processResult()

        val result = rawResult

        // Only a map reply sets status and message; any other result type leaves them untouched
        // here.
        if (result is HashMap<*, *>) {
            this.status = result["Status"] as Boolean
            this.message = result["Message"] as String
        }
    }
}
