/*
 * Drives Gilat commissioning once configuration is done. It sends install step 3, shows the
 * commissioning title, then polls installstatus inside the view model's waitUntil. When the
 * terminal reports curstep 0, it sends step 0 and returns true to end the wait. Every other poll
 * updates the progress text with the step name and either an error description or a percentage.
 * HTTP client errors during a poll are only logged, and the block returns false just as for an
 * unfinished poll.
 */
package com.brinera.mobileinstaller.vendor.gilat

import com.brinera.http.exception.HttpClientException
import com.brinera.http.exception.MalformedResponseHttpClientException
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.activities.commissioning.CommissioningViewModel
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.task.TaskException
import org.json.JSONException

class GilatCommissioner {

    @Throws(MalformedResponseHttpClientException::class, TaskException::class, JSONException::class)
    suspend fun commission(model: CommissioningViewModel) {
        // res is a var because the step 0 reply inside the wait reuses it.
        var res = GilatImplementation.createClient().post("/cgi-bin/inststep/").payload("step=3").execute().asJsonObject().getInt("res")
        if (res != 1) {
            throw TaskException("Failed to set step=3")
        }

        val string = AmaApplication.instance.getString(R.string.commissioning_terminal_title)
        model.updateProgress(string)

        // The block returns true to stop waiting and false to keep waiting; the polling interval
        // and any limit belong to waitUntil.
        model.waitUntil {
            try {
                val checkInstallStatus = GilatImplementation.createClient().get("/cgi-bin/installstatus/")
                        .expectJson()
                        .execute()
                        .asJsonObject()
                val currStep = checkInstallStatus.getInt("curstep")
                val error = checkInstallStatus.getInt("err")
                val progress = checkInstallStatus.getInt("progress")
                // Reaching curstep 0 is the only path that returns true.
                if (currStep == 0) {
                    res = GilatImplementation.createClient().post("/cgi-bin/inststep/").payload("step=0").execute().asJsonObject().getInt("res")
                    if (res != 1) {
                        throw TaskException("Failed to set step=0")
                    }
                    return@waitUntil true
                } else {
                    setTimingMessage(model, currStep, progress, error)
                }
            } catch (e: HttpClientException) {
                L.expected(e) // Logged only; the wait goes on
            }

            return@waitUntil false
        }
    }

    private fun setTimingMessage(model: CommissioningViewModel,
            timing: Int,
            progress: Int,
            error: Int? = null) {
        val sTxtProgressInfo = StringBuilder()
        // Steps 1 to 4 get a name; any other value gets a generic label.
        when (timing) {
            1 -> sTxtProgressInfo.append("Step 1/4 - Software Download")
            2 -> sTxtProgressInfo.append("Step 2/4 - Forward Channel Acquisition")
            3 -> sTxtProgressInfo.append("Step 3/4 - Return Channel Acquisition")
            4 -> sTxtProgressInfo.append("Step 4/4 - Network Admission")
            else -> sTxtProgressInfo.append("Unknown installation progress")
        }

        // Only codes 2 to 12 have a description; any other code, including null, falls through to
        // the percentage.
        val sTxtErrorInfo = when (error) {
            2 -> "Location code value is out of range."
            3 -> "Rx cable is not connected properly."
            4 -> "CPE configuration mismatch detected."
            5 -> "Modem is not locked."
            6 -> "Software download timeout."
            7 -> "Return Channel Acquisition timeout."
            8 -> "Network Admission timeout. "
            9 -> "Operation is taking longer than expected."
            10 -> "CPE Installation Failure. Pointing may be inaccurate, thus service is prohibited."
            11 -> "No Sync or Synchronization problem."
            12 -> "No Satellite Link. Link establishment problem or No Lock."
            else -> null
        }
        if (sTxtErrorInfo != null) {
            sTxtProgressInfo.append(": ")
            sTxtProgressInfo.append(sTxtErrorInfo)
        } else {
            // Each step counts 20% and progress adds a fifth of its value, truncated: step 2 with
            // progress 50 gives 2*20+10=50%, and progress 49 adds only 9.
            sTxtProgressInfo.append(" (${(timing * 20 + (progress / 5))}%)")
        }
        model.updateProgress(sTxtProgressInfo.toString())
    }
}
