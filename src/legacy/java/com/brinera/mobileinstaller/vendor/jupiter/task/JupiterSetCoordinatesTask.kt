/*
 * Sends the application's stored coordinates to the Jupiter terminal and reports success through
 * the callback; on an exception, an error dialog with the terminal status is shown before
 * onFailure runs.
 */
package com.brinera.mobileinstaller.vendor.jupiter.task

import android.content.Context
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.vendor.jupiter.JupiterImplementation

class JupiterSetCoordinatesTask(context: Context, impl: JupiterImplementation) : JupiterTask<JupiterSetCoordinatesTask.OnResult, Void>(context, context.getString(R.string.settinggpscoordinates), impl) {

    interface OnResult {
        fun onSuccess()
        fun onFailure()
    }

    override fun executeMethod(callback: OnResult): () -> Unit {
        val coordinates = AmaApplication.getInstance().coordinates
        // A null coordinates value throws at the !! assertion; the outroutes returned by
        // setCoordinates are not used in this step.
        impl.setCoordinates(coordinates!!)

        return { callback.onSuccess() }
    }

    override fun onException(e: Exception, callback: OnResult): () -> Unit {
        return { ShowErrorTask({ callback.onFailure() }, e).execute() }
    }
}
