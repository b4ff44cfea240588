/*
 * Switches the Jupiter terminal into antenna pointing mode by starting ranging, then reports
 * success through the callback; an exception leads to an error dialog with the terminal status,
 * after which onFailure runs.
 */
package com.brinera.mobileinstaller.vendor.jupiter.task

import android.content.Context
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.vendor.jupiter.JupiterImplementation

class JupiterStartAntennaPointingTask(context: Context, impl: JupiterImplementation) : JupiterTask<JupiterStartAntennaPointingTask.OnResult, Void>(context, context.getString(R.string.startingantennapointingmode), impl) {

    interface OnResult {
        fun onSuccess()
        fun onFailure()
    }


    override fun executeMethod(callback: OnResult): () -> Unit {
        impl.startRanging()

        return { callback.onSuccess() }
    }

    override fun onException(e: Exception, callback: OnResult): () -> Unit {
        return { ShowErrorTask({ callback.onFailure() }, e).execute() }
    }
}
