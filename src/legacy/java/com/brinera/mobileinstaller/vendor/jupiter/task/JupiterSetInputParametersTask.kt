/*
 * Configures the terminal from the application state in two steps: it sends the stored
 * coordinates, which returns the list of candidate outroutes, then picks the outroute whose name
 * equals the carrier's hub name and sets the terminal beam from that entry. Success runs
 * onSuccess; an exception leads to the shared error dialog and then onFailure.
 */
package com.brinera.mobileinstaller.vendor.jupiter.task

import android.content.Context
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.JupiterCarrier
import com.brinera.mobileinstaller.task.TaskException
import com.brinera.mobileinstaller.vendor.jupiter.JupiterImplementation
import org.json.JSONArray
import org.json.JSONObject

class JupiterSetInputParametersTask(context: Context, impl: JupiterImplementation) : JupiterTask<JupiterSetInputParametersTask.OnResult, Void>(context, context.getString(R.string.settinggpscoordinates), impl) {

    interface OnResult {
        fun onSuccess()
        fun onFailure()
    }


    override fun executeMethod(callback: OnResult): () -> Unit {
        val app = AmaApplication.getInstance()
        val coordinates = app.coordinates
        val outroutes = impl.setCoordinates(coordinates!!)

        // The cast throws ClassCastException if the current carrier is not a JupiterCarrier.
        val carrier = app.carrier as JupiterCarrier
        val outroute = findOutroute(outroutes, carrier)
        impl.setBeam(outroute.getInt("beamChoice"), outroute.getInt("outrouteIndex"))

        return { callback.onSuccess() }
    }

    // Returns the outroute entry whose name matches the carrier's hub name
    private fun findOutroute(outroutes: JSONArray, carrier: JupiterCarrier): JSONObject {
        // Linear scan where the first match wins; an empty array skips the loop and goes straight
        // to the exception. Example: entries named A and B with hub name B return the second
        // entry.
        val count = outroutes.length()
        var i = 0
        if (count > 0) {
            do {
                val outrouteJson = outroutes.getJSONObject(i)
                val outrouteString = carrier.hubName

                if (outrouteString == outrouteJson.getString("outroute")) {
                    return outrouteJson
                }

                i++
            } while (i < count)
        }

        throw TaskException("Could not find outroute for HUB(${carrier.hubName}).")
    }

    override fun onException(e: Exception, callback: OnResult): () -> Unit {
        return { ShowErrorTask({ callback.onFailure() }, e).execute() }
    }
}
