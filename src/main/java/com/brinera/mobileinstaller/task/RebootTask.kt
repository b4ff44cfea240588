/*
 * Reboots the terminal for the vendor of the current installation and waits for it to come back
 * online. executeMethod builds the implementation from the application's installation state at run
 * time, reboots, sleeps 5 s, then checks isOnline up to 10 times with 5 s pauses. Success returns
 * a closure calling onSuccess; a timeout throws TaskException, which onException turns into
 * displayExceptionDialog with onFailure.
 */
package com.brinera.mobileinstaller.task

import android.content.Context
import com.brinera.http.exception.MalformedResponseHttpClientException
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.vendor.newtec.NewtecException
import org.json.JSONException

class RebootTask(context: Context) : BaseTask<RebootTask.OnResult, Void>(
        context, context.getString(R.string.rebootmodemloader), null)
{
    @Throws(MalformedResponseHttpClientException::class, TaskException::class, NewtecException::class,
            InterruptedException::class, JSONException::class)
    override fun executeMethod(callback: OnResult): () -> Unit {
        val state = AmaApplication.getInstance().installationState

        // state!! throws if no installation state is set, so this task needs an installation in
        // progress.
        VendorImplementationFactory.create(
                state!!.job.sit.carrier.hub.vendor
            ).apply {
                reboot()

                // Wait 5 seconds before checking the connection
                Thread.sleep(5000)

                // Check every 5 seconds for next 10 times to see if ACU is back online.
                for (i in 1..10) {
                    setStatusMessage(context.resources.getString(R.string.checkingmodemconnection))
                    if (isOnline()) return { callback.onSuccess() }
                    Thread.sleep(5000) // 5 seconds
                }
            }

        throw TaskException("Could not reconnect to terminal after reboot.")
    }

    override fun onException(e: Exception, callback: OnResult): () -> Unit {
        return displayExceptionDialog(e) { callback.onFailure() }
    }

    interface OnResult {
        fun onSuccess()
        fun onFailure()
    }
}
