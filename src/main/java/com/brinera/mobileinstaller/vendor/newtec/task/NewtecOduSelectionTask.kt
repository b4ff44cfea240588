/*
 * Fetches the modem's ODU list, sorts it, and returns a deferred action that shows a selection
 * dialog. The chosen ODU reaches the caller through OnResult.onSuccess. The list is read while
 * executeMethod runs; only the dialog waits for the returned lambda. Errors go to onException,
 * which shows an exception dialog and then reports onFailure.
 */
package com.brinera.mobileinstaller.vendor.newtec.task

import android.content.Context
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.task.BaseTask
import com.brinera.mobileinstaller.vendor.newtec.Odu
import com.brinera.mobileinstaller.widget.DisplayHelper
import org.json.JSONException

class NewtecOduSelectionTask(context: Context) :
    BaseTask<NewtecOduSelectionTask.OnResult, Void>(context, "Loading ODU list from the modem...") {

    interface OnResult {
        fun onSuccess(odu: Odu)
        fun onFailure()
    }

    @Throws(JSONException::class)
    override fun executeMethod(callback: OnResult): () -> Unit {
        // ODUs tagged " (AMA)" come first, then ordered by their id on the modem
        var oduListFromModem = AmaApplication.instance.oduService.getOduListFromModem()
            .sortedWith(compareBy<Odu> { !it.description.contains(" (AMA)") }.thenBy { it.idOnModem })
        return {
            DisplayHelper.showOduDialog(context, context.getString(R.string.select_odu), oduListFromModem, object : DisplayHelper.OduDialogCallback {
                override fun onOk(odu: Odu)
                {
                    callback.onSuccess(odu)
                }

                // Cancelling calls neither onSuccess nor onFailure, so the caller gets no result.
                override fun onCancel()
                {
                }
            })
        }
    }

    override fun onException(e: Exception, callback: OnResult) =
        displayExceptionDialog(e) { callback.onFailure() }

}
