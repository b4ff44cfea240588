/*
 * Runs the commissioning phase of a Gilat modem install as a dismissible task with a determinate
 * progress display. In normal mode it posts step 3 to the modem and then polls the install status.
 * Each reported step, progress and error code becomes a status message and a percentage, until the
 * modem reports step 0, which is acknowledged by posting step 0. A fake-signal mode only cycles
 * through the four step messages one second apart, and a bypass flag skips the modem entirely;
 * both return the success callback. Exceptions show an error dialog and then call onFailure.
 */
package com.brinera.mobileinstaller.vendor.gilat.task

import android.content.Context

import com.brinera.http.exception.HttpClientException
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.task.BaseTask
import com.brinera.mobileinstaller.task.TaskException
import com.brinera.mobileinstaller.vendor.gilat.GilatImplementation

class GilatCommissioningTask(context: Context,
                             loadingMessage: String,
                             private val impl: GilatImplementation) : BaseTask<GilatCommissioningTask.OnResult, Boolean>(context, loadingMessage) {

    interface OnResult {
        fun onSuccess()
        fun onFailure()
        fun onAbort()
    }

    init {
        indeterminate = false
        title = loadingMessage
        setDismissible(true)
    }

    private fun setTimingMessage(timing: Int, progress: Int, err: Int? = null) {
        // Each finished step counts 20%, and the current step's 0-100 progress adds up to 20 more
        // with integer division; e.g. step 2 at progress 50 gives 40 + 10 = 50.
        val totalProgress = (timing * 20) + (progress / 5)
        var statusMessage = "Unknown installation progress"

        when (timing) {
            1 -> statusMessage = "Step 1/4 - Software Download"
            2 -> statusMessage = "Step 2/4 - Forward Channel Acquisition"
            3 -> statusMessage = "Step 3/4 - Return Channel Acquisition"
            4 -> statusMessage = "Step 4/4 - Network Admission"
        }

        // Error codes with no message here, including any code outside 2..12, add no suffix, so
        // only the step text shows.
        val errMessage = if (err != null) {
            when (err) {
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
        } else {
            null
        }

        setStatusMessage(statusMessage + if (errMessage == null) "" else ": $errMessage", totalProgress)
    }

    override fun executeMethod(callback: OnResult): () -> Unit {
        AmaApplication.instance.runningTask = this

        if (AmaApplication.instance.FAKE_SIGNAL_FETCH) {
            for(time in 1..TIMING_MESSAGES){
                //Display timing step instead of progress bar.
                setTimingMessage(time, 0)
                // Moves to the next fake step after a one-second wait.
                wait(1 * 1000L)
            }
        } else if (!AmaApplication.instance.BYPASS_COMMISSIONING) {
            //1. Start commissioning
            var result = GilatImplementation.createClient().post("/cgi-bin/inststep/")
                .payload("step=3")
                .execute()
                .asJsonObject()
                .getInt("res")

            // Any res other than 1 fails the task before polling starts.
            if (!(result == 1)) throw TaskException("Failed to set step=3")

            //2. Kick off install user experience loop.
            waitUntil(loadingMessage, 0){
                try {
                    val installStatus = GilatImplementation.createClient().get("/cgi-bin/installstatus/")
                        .expectJson()
                        .execute()
                        .asJsonObject()

                    val curStep = installStatus.getInt("curstep")
                    val err = installStatus.getInt("err")
                    val progress = installStatus.getInt("progress")

                    // A curstep of 0 ends the loop after step=0 is posted. A failed
                    // acknowledgement throws out of the poll instead of ending it.
                    if (curStep == 0){
                        result = GilatImplementation.createClient().post("/cgi-bin/inststep/")
                            .payload("step=0")
                            .execute()
                            .asJsonObject()
                            .getInt("res")

                        if (!(result == 1)) throw TaskException("Failed to set step=0")
                        return@waitUntil true
                    }

                    setTimingMessage(curStep, progress, err)
                }catch (e: HttpClientException){
                    // HTTP client errors are only logged and polling goes on, so a modem that is
                    // briefly unreachable does not fail the task; TaskException is not caught
                    // here.
                    L.expected(e)
                }

                false
            }
        }

        // Every path that does not throw returns the success callback, including the bypass case
        // where nothing is sent.
        return callback::onSuccess
    }

    override fun onException(e: Exception, callback: OnResult): () -> Unit {
        return displayExceptionDialog(e){
            callback.onFailure()
        }
    }

    override fun onAbort(callback: OnResult): () -> Unit {
        return callback::onAbort
    }

    companion object {
        //Installation has four timing messages. 4 x 20% = 80% progress.
        private const val TIMING_MESSAGES = 4
    }
}
