/*
 * Factory-resets the terminal through the supplied VendorImplementation, then polls until it
 * answers again. executeMethod issues the reset, waits a fixed delay, then checks isOnline up to a
 * set number of times, updating the status message and pausing between tries. It never calls the
 * callback itself but returns a closure calling onSuccess or onFailure; onException wraps
 * onFailure for displayExceptionDialog.
 */
package com.brinera.mobileinstaller.task

import android.content.Context
import com.brinera.http.exception.MalformedResponseHttpClientException
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.model.AppConstants
import com.brinera.mobileinstaller.vendor.VendorImplementation
import com.brinera.mobileinstaller.vendor.newtec.NewtecException
import org.json.JSONException

class FactoryResetTask(context: Context, private val impl: VendorImplementation)
    : BaseTask<FactoryResetTask.OnResult, Void?>(
        context,
        context.getString(R.string.factoryresetmodem),
        null)
{
    @Throws(MalformedResponseHttpClientException::class, TaskException::class, NewtecException::class,
            InterruptedException::class, JSONException::class)
    override fun executeMethod(callback: OnResult): () -> Unit {
        impl.factoryReset()

        // Wait 15 seconds after the reset before checking the connection
        Thread.sleep(AppConstants.MODEM_RESETFACTORY_REBOOT_MIN_TIME) // 15 seconds

        // Check every 5 seconds for next 10 times to see if ACU is back online.
        for (i in 1..AppConstants.MODEM_FACTORY_REBOOT_RESET_TRIES) {
            // The counter shows progress: with a tries constant of 10, the third check appends "
            // (3/10)".
            setStatusMessage(context.resources.getString(R.string.checkingmodemconnection) +
                    " (" + i + "/" + AppConstants.MODEM_FACTORY_REBOOT_RESET_TRIES + ")")
            if (impl.isOnline()) return { callback.onSuccess() }
            Thread.sleep(AppConstants.MODEM_FACTORY_REBOOT_RESET_WAIT_TIME) // 5 seconds
        }

        // Reached only if every check reported offline; the timeout yields onFailure rather than
        // an exception.
        return { callback.onFailure() }
    }

    override fun onException(e: Exception, callback: OnResult): () -> Unit {
        return displayExceptionDialog(e) { callback.onFailure() }
    }

    interface OnResult {
        fun onSuccess()
        fun onFailure()
    }
}
