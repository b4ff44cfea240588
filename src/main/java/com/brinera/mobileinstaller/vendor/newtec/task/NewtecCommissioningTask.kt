/*
 * Runs terminal commissioning as a dismissible progress task, then links the hardware through a
 * captive portal and confirms internet access. executeMethod registers the task as the
 * application's running task and takes one of three branches chosen by application flags: a
 * simulated wait, a bypass that does nothing, or the real flow. The real flow stops any pointing
 * still in progress, reads device status until the satellite state is "ok" while mapping status
 * text to progress percentages, and then calls checkCaptivePortal. afterExecute logs the
 * installation outcome and reports it to the callback.
 */
package com.brinera.mobileinstaller.vendor.newtec.task

import android.content.Context
import com.brinera.http.HttpClient
import com.brinera.http.NetworkSelector
import com.brinera.http.exception.HttpClientException
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.task.BaseTask
import com.brinera.mobileinstaller.task.BooleanBaseTask
import com.brinera.mobileinstaller.task.TaskException
import com.brinera.mobileinstaller.vendor.newtec.NewtecConnection
import com.brinera.mobileinstaller.vendor.newtec.NewtecMessageFormatter
import org.json.JSONObject
import java.net.URI

class NewtecCommissioningTask(
    context: Context,
    private val connection: NewtecConnection,
    loadingmsg: String,
    callback: BaseTask.BaseTaskExecutionCallback<Boolean>
) : BooleanBaseTask<Boolean>(context, loadingmsg, callback) {

    init {
        indeterminate = false
        title = loadingmsg
        setDismissible(true)
    }

    companion object {
        /**
         * Number of one-second sleeps in the simulated branch, so a simulated run lasts about four
         * seconds.
         */
        private const val TIMING_MESSAGES: Int = 4
    }

    override fun executeMethod(): Boolean {
        AmaApplication.instance.runningTask = this
        val appState = AmaApplication.instance
        if(appState.FAKE_SIGNAL_FETCH) {
            for(i in 1.. TIMING_MESSAGES) {
                setStatusMessage("Waiting for terminal")
                Thread.sleep(1000)
            }
        }
        else if(appState.BYPASS_COMMISSIONING) {}
        else {
            val state = connection.execute("GetInstallationState") as String;
            // Pointing still in progress is stopped first, and checkInstallationState is given
            // "done" and "wait_operational" as the accepted states before commissioning begins.
            if (state == "pointing_busy") {
                connection.execute("StopPointing")
                NewtecUpdateInstallLocationFreqTask.checkInstallationState(connection, "done", "wait_operational")
            }
            L.event(L.Event.POINTING_COMPLETED)
            L.event(L.Event.COMMISSIONING_STARTED)
            waitUntil("Commissioning started...", 0)
            {
                try {
                    val jsonMessage = connection.execute(
                        "GetDeviceStatus") as JSONObject
                    val softMessage =
                        jsonMessage.getJSONObject("Software").getJSONObject(
                            "SWDownloadMessage")
                    // A non-blank software download message means an upgrade is underway; it takes
                    // precedence over the satellite state, so progress is not advanced while it
                    // lasts.
                    val softStatus = NewtecMessageFormatter.format(softMessage)
                    // if soft status val is not blank, we are mid upgrade
                    if (softStatus.isNotBlank()) {
                        setCurrentStatusMessage("Software upgrade in progress, please do not turn off the terminal.\n\n$softStatus")
                    } else {
                        val satellite = jsonMessage.getJSONObject("Satellite")
                        val satStatus = satellite.getString("State")
                        //we can only proceed with "ok"
                        if ("ok" == satStatus) {
                            // Returning true is the only way this block signals that commissioning
                            // has finished.
                            return@waitUntil true
                        } else {
                            // default to displaying the message provided by the Newtec API
                            val msg = NewtecMessageFormatter.format(
                                satellite.getJSONObject(
                                    "Message"))
                            // The keyword checks are case-sensitive and run in order, so the first
                            // match wins: a message containing both "satellite" and "network
                            // layer" is shown at 25, not 75. A message matching no keyword is
                            // shown without changing progress.
                            if (msg.contains("satellite")) {
                                setStatusMessage(msg, 25)
                            } else if (msg.contains("synchron")) {
                                setStatusMessage(msg, 50)
                            } else if (msg.contains("network log")) {
                                setStatusMessage(msg, 65)
                            } else if (msg.contains("network layer")) {
                                setStatusMessage(msg, 75)
                            } else {
                                setCurrentStatusMessage(msg)
                            }
                        }
                    }
                } catch (e: HttpClientException) {
                    // HTTP client errors, such as the terminal briefly dropping off the network,
                    // are logged, and the block falls through to false; other exceptions leave the
                    // block.
                    L.expected(e)
                }
                false;
            }
            L.event(L.Event.COMMISSIONING_COMPLETED)
            checkCaptivePortal(appState)
        }
        return true
    }


    private fun isAlreadyCommissioned() : Boolean {
        val hostname = (connection.execute("GetHostname") as JSONObject).getString("Hostname")
        // A case-insensitive match of the site identifier in the terminal hostname is taken to
        // mean the hardware is already linked.
        return hostname.contains(AmaApplication.instance.installationState!!.job.sit.identifier, true)
    }

    private fun checkCaptivePortal(appState: AmaApplication) {

        L.event(L.Event.COMMISSIONING_LINKING_HARDWARE)
        setStatusMessage("Checking hardware link status...", 79)
        // When the hardware is already linked, the portal search, the link request and the
        // connectivity check are all skipped.
        if(isAlreadyCommissioned()) {
            return
        }
        wait(5000)

        var cpUrl: URI? = null;
        waitUntil("Looking for Captive Portal...", 80) {
            // cpUrl is captured by the later link block, which reads it with `!!`; it holds
            // whichever captive portal URL hasAnyConnectivity returns, or null.
            cpUrl = NetworkSelector.hasAnyConnectivity(AmaApplication.instance.dataService.getCaptivePortalUrls())
            cpUrl != null
        }

        waitUntil("Linking hardware...", 82)
        {
            val payloadJSON = JSONObject()
            payloadJSON.put("jobId", appState.installationState!!.job.id)
            payloadJSON.put("username", appState.username)
            payloadJSON.put("password", appState.password)
            try {
                val response =
                    HttpClient(cpUrl!!)
                        .timeout(60000)
                        .post("/api/hardware_install/ama/link")
                        .payload(payloadJSON)
                        .execute().asJsonObject()
                // A response with success false raises a TaskException, which the
                // HttpClientException handler below does not catch, so it leaves the block.
                if (!response.getBoolean("success")) {
                    throw TaskException(
                        "Failed to activate hardware via Captive Portal: ${
                            response.getString(
                                "message")
                        }")
                }
            } catch (e: HttpClientException) {
                L.expected(e)
            }
            true
        }

        L.event(L.Event.COMMISSIONING_CHECKING_CONNECTIVITY)
        waitUntil("Checking connectivity....", 90) {
            // Any one of the first backend URL or the two public sites answering is enough;
            // first() throws if the backend list is empty.
            NetworkSelector.hasAnyConnectivity(
                listOf(AmaApplication.instance.environment.backendUrlList.first(),
                       URI("https://www.satellite-operator.example"),
                       URI("https://www.google.com"))) != null
        }
    }



    override fun afterExecute(
        result: Boolean?,
        callback: BaseTaskExecutionCallback<Boolean>?
    ) {
        // Only an explicit true counts as success; both null and false log INSTALLATION_FAILED and
        // send an error carrying failMessage.
        if (true == result) {
            L.event(L.Event.INSTALLATION_COMPLETED)
            callback?.onSuccess(true)
        } else {
            L.event(L.Event.INSTALLATION_FAILED)
            callback?.onError(Exception(failMessage))
        }
    }
}
