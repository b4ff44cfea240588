/*
 * Runs a commissioning pass on a terminal reached through one shared NewtecConnection, which both
 * the raw calls and NewtecApi use. It first polls GUI and device status until no software download
 * is running and the Satellite state is "ok". Unless the hostname already contains the job's site
 * identifier, it then looks for a captive portal over WiFi. Next it posts the job id and user
 * credentials to that portal to link the hardware, and finally waits until a backend or public
 * site is reachable. Each stage hands model.waitUntil a lambda that yields true once its condition
 * holds.
 */
package com.brinera.mobileinstaller.vendor.newtec

import androidx.lifecycle.viewModelScope
import com.brinera.http.ConnectivityChecker
import com.brinera.http.HttpClient
import com.brinera.http.exception.HttpClientException
import com.brinera.mobileinstaller.activities.commissioning.CommissioningViewModel
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.task.TaskException
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalInfoFetcher
import java.net.URI
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import org.json.JSONObject

class NewtecCommissioner {
    private val connection = NewtecConnection()
    private val api = NewtecApi(connection)

    suspend fun commission(model: CommissioningViewModel) {
        model.emitProgress("Commissioning started...")
        model.waitUntil {
            // The view model's scope is checked on every poll, so a cleared screen ends the loop
            // with CancellationException.
            if (!model.viewModelScope.isActive) throw CancellationException()
            try {
                val guiStatus = api.getTerminalInfo(TerminalInfoFetcher.Scope.TERMINAL_GUI_STATUS)
                val jsonObject = connection.execute("GetDeviceStatus") as JSONObject

                if (guiStatus.isSoftwareDownloadInProgress) {
                    model.emitProgress("Software upgrade in progress, please do not turn off the terminal.\n\n${guiStatus.softwareDownloadMessage}")
                } else if ("ok" != jsonObject.getJSONObject("Satellite")
                        .getString("State")
                ) {
                    model.emitProgress("Commissioning in progress, please wait...\n\n${guiStatus.guiInfo}")
                } else {
                    // Only this branch ends the stage. State must equal "ok" exactly, compared
                    // case-sensitively.
                    return@waitUntil true
                }
            } catch (ex: HttpClientException) {
                // HTTP failures, such as those while the terminal restarts, only log and fall
                // through to false. Other exceptions, such as a missing JSON key, propagate.
                L.expected(ex)
            }
            false
        }
        checkCaptivePortal(model)
    }

    /**
     * Compares the site identifier against Hostname as a case-insensitive substring. The !! throws
     * if no installation state is loaded.
     */
    private fun isAlreadyCommissioned(): Boolean {
        val device = connection.execute("GetHostname") as JSONObject
        return device.getString("Hostname")
            .contains(AmaApplication.instance.installationState!!.job.sit.identifier, true)
    }

    private suspend fun checkCaptivePortal(model: CommissioningViewModel) {

        L.event(L.Event.COMMISSIONING_LINKING_HARDWARE)

        model.updateProgress("Checking hardware link status...")
        if (isAlreadyCommissioned()) {
            return
        }

        delay(5_000)

        var cpUrl: URI? = null
        model.updateProgress("Looking for Captive Portal...")
        model.waitUntil {
            // The first reachable captive portal URL is kept in the outer var, because the linking
            // stage posts to it.
            cpUrl = ConnectivityChecker.hasAnyConnectivity(
                uriList = AmaApplication.instance.dataService.getCaptivePortalUrls(),
                wifiOnly = true
            )
            cpUrl != null
        }

        model.updateProgress("Linking hardware...")
        model.waitUntil {
            val json = JSONObject()
            json.put("jobId", AmaApplication.instance.installationState!!.job.id)
            json.put("username", AmaApplication.instance.username)
            json.put("password", AmaApplication.instance.password)
            try {
                val response =
                    HttpClient(cpUrl!!).timeout(60 * 1000)
                        .post("/api/hardware_install/ama/link")
                        .payload(json)
                        .execute()
                        .asJsonObject()
                // TaskException is not caught here, so a reply with success=false aborts
                // commissioning.
                if (!response.getBoolean("success")) {
                    throw TaskException("Failed to activate hardware via Captive Portal: ${response.getString("message")}")
                }
            } catch (ex: HttpClientException) {
                L.e("Linking hardware.", ex)
                // Only status 500 escapes. Other HTTP errors are logged, and the lambda still
                // returns true, ending the stage without a confirmed link.
                if (500 == ex.statusCode) {
                    throw ex
                }
            }
            true
        }

        L.event(L.Event.COMMISSIONING_CHECKING_CONNECTIVITY)

        model.updateProgress("Checking connectivity....")
        // The stage finishes as soon as any of the three URIs answers over WiFi.
        model.waitUntil {
            ConnectivityChecker.hasAnyConnectivity(
                listOf(
                    AmaApplication.instance.environment.backendUrlList.first(),
                    URI("https://www.satcom.example"),
                    URI("https://www.google.com")
                ),
                wifiOnly = true
            ) != null
        }
    }
}
