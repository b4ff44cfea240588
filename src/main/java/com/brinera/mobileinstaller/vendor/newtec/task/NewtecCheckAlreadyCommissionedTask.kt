/*
 * Reads the modem's air MAC address and installation state through a NewtecConnection and reports
 * whether commissioning has already finished, passing the boolean to the callback or, when the
 * result is null, an error built from failMessage.
 */
package com.brinera.mobileinstaller.vendor.newtec.task

import android.content.Context
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.task.BaseTask
import com.brinera.mobileinstaller.vendor.newtec.NewtecConnection
import org.json.JSONObject

class NewtecCheckAlreadyCommissionedTask(
    context: Context,
    private val connection: NewtecConnection,
    loadingMessage: String,
    failMessage: String,
    callback: BaseTask.BaseTaskExecutionCallback<Boolean>
) : BaseTask<Void, Boolean>(context, loadingMessage, callback, failMessage) {

    override fun executeMethod(): Boolean {
        return getModemResult()
    }

    private fun getModemResult() : Boolean {
       val airMac = connection.execute("GetAirMACAddress") as JSONObject
       // The `!!` throws when no installation state exists, while a null terminalInfo silently
       // skips both writes; the same air MAC value is stored as serial number and as MAC address.
       AmaApplication.instance.installationState!!.terminalInfo?.serialNumber = airMac.getString("AirMACAddress")
       AmaApplication.instance.installationState!!.terminalInfo?.macAddress = airMac.getString("AirMACAddress")
       val installState = connection.execute("GetInstallationState") as String
       // Only the exact state "done" counts as commissioned, so any other state, such as
       // "pointing_busy", yields false.
       return "done" == installState
    }

    override fun afterExecute(
        result: Boolean?,
        callback: BaseTaskExecutionCallback<Boolean>?
    ) {
        if (result != null) {
            callback?.onSuccess(result)
        } else {
            callback?.onError(Exception(failMessage))
        }
    }
}
