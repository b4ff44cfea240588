/*
 * Reports whether host:port can be reached, using ConnectionChecker, by handing back either the
 * onSuccess or the onFailure callback. Any exception thrown during the check is also turned into
 * onFailure.
 */
package com.brinera.mobileinstaller.task.backend

import android.content.Context

import com.brinera.http.ConnectionChecker
import com.brinera.mobileinstaller.task.BaseTask

import java.net.InetSocketAddress

class CheckServerAvailabilityTask(context: Context, private val host: String, private val port: Int): BaseTask<CheckServerAvailabilityTask.OnResult,Void>(context, "Checking network connection") {

    override fun executeMethod(callback: OnResult): () -> Unit {
        val address = InetSocketAddress(host, port)

        // Bound references defer the call, so the callback runs only when the returned function is
        // invoked.
        return if (ConnectionChecker.isServerAvailable(context, address)) callback::onSuccess else callback::onFailure
    }


    override fun onException(e: Exception, callback: OnResult): () -> Unit {
        return callback::onFailure
    }

    interface OnResult {
        fun onSuccess()
        fun onFailure()
    }
}
