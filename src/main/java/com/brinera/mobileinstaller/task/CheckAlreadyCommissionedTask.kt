/*
 * Runs the vendor's commissioned check as a background task and turns its answer into a callback.
 * executeMethod gets the Boolean from the vendor, and afterExecute then picks success or error
 * from it.
 */
package com.brinera.mobileinstaller.task

import android.content.Context

import com.brinera.http.exception.MalformedResponseHttpClientException
import com.brinera.mobileinstaller.vendor.VendorImplementation

import java.net.URISyntaxException

import org.json.JSONException

open class CheckAlreadyCommissionedTask(
    context: Context,
    private val impl: VendorImplementation,
    loadingMsg: String,
    failMessage: String,
    callback: BaseTaskExecutionCallback<Boolean>?
) : BaseTask<Void, Boolean>(context, loadingMsg, callback, failMessage) {

    @Throws(MalformedResponseHttpClientException::class, URISyntaxException::class, JSONException::class)
    override fun executeMethod(): Boolean? {
        return impl.isCommissioned()

    }

    /**
     * A null result gives onSuccess(null), true gives onSuccess(true), and false gives onError
     * with failMessage; each call is skipped when callback is null.
     */
    override fun afterExecute(result: Boolean?, callback: BaseTaskExecutionCallback<Boolean>?) {
        if (result == null) {
            callback?.onSuccess(null)
        } else if (result == true) {
            callback?.onSuccess(true)
        } else {
            callback?.onError(Exception(failMessage))
        }
    }
}
