/*
 * Commissions a Jupiter terminal through the NMS activation server and then waits for the terminal
 * to report that it is commissioned. If the terminal is already commissioned, executeMethod only
 * records the serial number. Otherwise it resolves the activation URL and then runs preActivate,
 * activate and waitForActivation in that order. Each of these steps polls with 10-second pauses
 * and throws TaskException on failure. onException turns any such exception into an error display
 * and a call to onFailure.
 */
package com.brinera.mobileinstaller.vendor.jupiter.task

import android.content.Context
import android.text.Html
import com.brinera.http.HttpClient
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.task.TaskException
import com.brinera.mobileinstaller.vendor.jupiter.JupiterImplementation
import com.brinera.mobileinstaller.vendor.jupiter.JupiterTerminalStatus
import java.net.URI

/**
 * Task to send the activation request to the NMS, retrying where necessary,
 * and to wait until the terminal reports that it is commissioned.
 *
 */
class JupiterActivateTask(context: Context, impl: JupiterImplementation) :
    JupiterTask<JupiterActivateTask.OnResult, Void>(context,
        context.getString(R.string.commissioningterminal),
        impl) {

    interface OnResult {
        fun onSuccess()
        fun onFailure()
    }


    private fun getActivationUrl(): String {
        val s = context.getString(R.string.JUPITER_ACTIVATION_SERVER_URL)
        if (s.isNotEmpty()) {
            return s
        }
        val client = impl.createClient()
        var response = client.get("/api/install/nsp_links")
            .execute()
        val links = response.asJsonArray()
        val count = links.length()
        if (count > 0) {
            for (i in 0 until count) {
                val link = links.getJSONObject(i)
                val name = link.getString("link_name")
                if ("Terminal Service Activation" == name) {

                    return link.getString("link_url")
                }
            }
        }
        throw TaskException("Could not fetch activation url.")
    }

    /**
     * Returns the callback method as a function instead of calling it, so the base task decides
     * when onSuccess runs.
     */
    override fun executeMethod(callback: OnResult): () -> Unit {
        val terminalStatus: JupiterTerminalStatus = impl.terminalStatus

        if (impl.isCommissioned) {
            AmaApplication.instance.serialNumber = terminalStatus.serialNumber
            return callback::onSuccess
        }

        val activationUrl = getActivationUrl()

        preActivate(terminalStatus.serialNumber, activationUrl)

        activate(terminalStatus.serialNumber, activationUrl)

        waitForActivation()

        return callback::onSuccess
    }



    /**
     * Builds readable text from the server's HTML for error messages only. For example, "<p>Site
     * ID: \n  X</p>" loses "Site ID: " and the newline, and its run of spaces collapses to one,
     * giving "<p> X</p>" before decoding.
     */
    private fun htmlToPlain(html: String): String {
        var str = Regex("<style.*?>[\\s\\S]*?</style>").replace(html, "")
        str = Regex("<script.*?>[\\s\\S]*?</script>").replace(str, "")
        str = str.replace("<H1 ALIGN=\"CENTER\">Terminal Activation</H1>", "")
        str = str.replace("Site ID: ", "")
        str = str.replace("<h4><font color=\"red\">Please verify that you have entered the correct Device ID</font></h4>", "")
        str = str.replace("\n", "")
        str = str.replace("\t", "")
        str = Regex("\\s+").replace(str, " ")
        // Decoded twice so that escaped markup in the response is stripped as well
        val text = Html.fromHtml(Html.fromHtml(str).toString()).toString()
        return text
    }

    /**
     * Makes up to 10 attempts. Only connection failures are retried, each after a 10-second pause.
     * The first response received decides the outcome: a blank body or one lacking "Terminal
     * Activation" throws, and anything else returns.
     */
    private fun preActivate(serialNumber: String, activationUrl: String) {
        var message = ""
        val url = "http://$activationUrl?ESN=${serialNumber}"
        for (i in 1..10) {
            setStatusMessage("Terminal PreActivation... ($i/10)")
            try {
                // Stops pre-activation at once if the terminal has become commissioned in the
                // meantime.
                message = if (impl.isCommissioned) return else
                HttpClient(URI(url))
                    .get()
                    .execute()
                    .asString()
            } catch (e: Exception) {
                L.expected(e)
                synchronized(this) {
                    Thread.sleep(10_000)
                }
                // On the tenth failure the pause has already run, so giving up takes about 100
                // seconds.
                if (i == 10) {
                    throw TaskException("Could not connect to activation server (NMS).")
                }
                continue
            }
            val text = htmlToPlain(message)
            if(message.isBlank()) {
                throw TaskException("Invalid activation server response, ensure that serial number is correct, ESN($serialNumber).")
            } else if (!message.contains("Terminal Activation", true)) {

                throw TaskException("Unexpected response from activation server: $text")
            } else
                return
        }
    }

    /**
     * Sends the site ID as DeviceID together with the ESN. A 10-second pause comes before every
     * attempt, including the first, for up to 20 attempts. On attempt 20, every branch either
     * returns or throws, so the loop never ends silently.
     */
    private fun activate(serialNumber: String, activationUrl: String) {
        var message = ""
        val siteId = AmaApplication.instance.textId
        val url =
            "http://$activationUrl?DeviceID=${siteId}&ESN=${serialNumber}&Submit=Submit"
        for (i in 1..20) {
            setStatusMessage("Terminal Activation... ($i/20)")
            synchronized(this) {
                Thread.sleep(10_000)
            }
            try {
                message = if (impl.isCommissioned) return else HttpClient(URI(url))
                    .get()
                    .execute()
                    .asString()
            } catch (e: Exception) {
                L.expected(e)
                if (i == 20) {
                    throw TaskException("Could not connect to activation server (NMS).")
                }
                continue
            }
            val text = htmlToPlain(message)
            // The phrases are checked in this order, so a body containing "is in progress" counts
            // as in progress even if it also contains a later phrase. Such a response is retried
            // on the next pass.
            if (message.contains("is in progress", true)) {
                if (i == 20) {
                    throw TaskException("Could not connect to activation server (NMS).")
                }
            }
            else if (message.contains("already bound", true)) {
                // "already bound" is retried until the last attempt and only then reported as an
                // error.
                if (i < 20) {
                    continue
                }
                throw TaskException("The site ID you have entered is invalid or is already bound (Is terminal configured on HUB?)")
            }
            else if (message.contains("are owned by different", true)) {

                throw TaskException("Terminal ESN and/or device ID are owned by different Virtual Networks")
            } else if (message.contains("Terminal activation successful", true)) {

                return
            } else {

                throw TaskException("Unexpected response from activation server: $text")
            }
        }
    }

    /**
     * Polls isCommissioned up to 10 times, 10 seconds apart. An exception from the check is logged
     * and treated as not yet commissioned. The timeout is thrown after the tenth pause, about 100
     * seconds in.
     */
    private fun waitForActivation() {
        for (i in 1..10) {
            setStatusMessage("Waiting for activation confirmation... ($i/10)")
            try {
                if (!impl.isCommissioned) {
                } else {
                    val terminalStatus = impl.terminalStatus
                    AmaApplication.instance.serialNumber = terminalStatus.serialNumber
                    return
                }
            } catch (e: Exception) {
                L.expected(e)
            }
            synchronized(this) {
                Thread.sleep(10_000)
            }
            if (i == 10) {
                throw TaskException("Terminal activation timeout.")
            }
        }
    }

    /**
     * Hands the exception to ShowErrorTask, along with a function that calls the callback's
     * onFailure.
     */
    override fun onException(e: Exception, callback: OnResult): () -> Unit =
        onFailure@{
            ShowErrorTask({ callback.onFailure() }, e).execute()
        }

}
