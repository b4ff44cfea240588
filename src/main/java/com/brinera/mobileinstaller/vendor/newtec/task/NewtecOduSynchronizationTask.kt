/*
 * Uploads the ODU list to the modem and returns the step that tells the caller it succeeded. A
 * failed upload is logged, filed as a bug report and turned into an alert. In that case the
 * caller's onSuccess waits until the user presses OK. Exceptions passed to onException end in an
 * exception dialog followed by onFailure.
 */
package com.brinera.mobileinstaller.vendor.newtec.task

import android.content.Context
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.task.BaseTask
import com.brinera.mobileinstaller.ui.UiDispatcher
import com.brinera.mobileinstaller.widget.DisplayHelper

class NewtecOduSynchronizationTask(context: Context) : BaseTask<NewtecOduSynchronizationTask.OnResult, Void>(context, "Updating ODU data on the modem...") {

    interface OnResult {
        fun onSuccess()
        fun onFailure()
    }

    override fun executeMethod(callback: OnResult): () -> Unit {
        try
        {
            AmaApplication.instance.oduService.uploadOduList()
        }
        catch (e: Exception)
        {
            L.e(e)
            L.bugReport("ODU upload issue.")
            // A failed upload is reported, but the installation still goes on
            return {
                UiDispatcher.instance.runOnUi { DisplayHelper.showAlertMessageError(context, "Unable to update ODUs on the modem (" + e.message + "). Installation will continue regardless.", object :
                    DisplayHelper.DialogOnOption() {
                    override fun onOK() {
                        callback.onSuccess()
                    }
                }) }
            }
        }
        // On success nothing is shown; the bound reference calls onSuccess once the returned
        // lambda runs.
        return callback::onSuccess
    }

    override fun onException(e: Exception, callback: OnResult) =
        displayExceptionDialog(e) { callback.onFailure() }

}
