/*
 * Runs a VSAT status query as a background task. A new GetVsatStatusCommand is handed to the
 * Hughes implementation to execute, and that same command object is then given to the callback's
 * onSuccess.
 */
package com.brinera.mobileinstaller.vendor.hughes.task

import android.content.Context

import com.brinera.http.exception.MalformedResponseHttpClientException
import com.brinera.mobileinstaller.task.BaseTask
import com.brinera.mobileinstaller.vendor.hughes.HughesImplementation
import com.brinera.mobileinstaller.vendor.hughes.command.GetVsatStatusCommand

class VSatStatusTask(
    context: Context,
    private val impl: HughesImplementation,
    loadingMessage: String,
    callback: BaseTask.BaseTaskExecutionCallback<GetVsatStatusCommand>?
) : BaseTask<Void, GetVsatStatusCommand>(context, loadingMessage, callback) {

    @Throws(MalformedResponseHttpClientException::class)
    override fun executeMethod(): GetVsatStatusCommand {
        // The command itself is the task's result, so the callback receives the object after
        // impl.execute has run on it.
        return GetVsatStatusCommand().also {
            impl.execute(it)
        }
    }

    override fun afterExecute(
        result: GetVsatStatusCommand?,
        callback: BaseTask.BaseTaskExecutionCallback<GetVsatStatusCommand>?
    ) {
        // A null result is forwarded as is, and nothing happens when no callback was given.
        callback?.onSuccess(result)
    }

}
