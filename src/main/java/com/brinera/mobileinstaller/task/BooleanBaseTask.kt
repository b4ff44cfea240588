package com.brinera.mobileinstaller.task

import android.content.Context
import com.brinera.http.exception.HttpClientException
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.ui.UiDispatcher
import com.brinera.mobileinstaller.widget.DisplayHelper

/**
 * Task whose result is a Boolean. If executeMethod() throws, the exception is logged,
 * the task is marked as failed, an error dialog is shown on the UI thread and false is returned.
 *
 * @param <T> type of the task parameters.
 */
abstract class BooleanBaseTask<T> : BaseTask<T, Boolean> {
    /**
     * Constructor with failMessage
     *
     * @param context      - context
     * @param loadingmsg   - loading message
     * @param failMessage  Fail message is used to redefine the message to be displayed if the task has failed
     * By default, the message displayed is the message of the exception
     * @param callback     callback passed on to the base task
     */
    constructor(context: Context, loadingmsg: String, failMessage: String,
                callback: BaseTaskExecutionCallback<Boolean>?)
            : super(context, loadingmsg, callback, failMessage)

    /**
     * constructor
     *
     * @param context     - context
     * @param loadingmsg  - loading message
     * @param callback    - base task execution
     */
    constructor(context: Context, loadingmsg: String, callback: BaseTaskExecutionCallback<Boolean>?)
            : super(context, loadingmsg, callback)

    /**
     * The vararg params are never passed on. executeMethod() takes no arguments, so every input
     * must already be held by the task.
     */
    override fun doInBackground(vararg params: T): Boolean? {
        try {
            return executeMethod()
        } catch (ex: Exception) {
            // Expected exceptions are logged as such, anything else as an error.
            if (ex is HttpClientException || ex is TaskException) {
                L.expected(ex)
            }
            else {
                L.e(ex)
            }
            // The failure flag is set before the dialog is queued. A later check of methodFailed
            // then sees the failure even if the dialog has not appeared yet.
            methodFailed = true
            var realexceptionMessage = ex.message
            // failMessage, when given, replaces the exception text. If both are null, string
            // concatenation inserts "null".
            var exceptionMessage = failMessage ?:
                    realexceptionMessage

            // Builds "<error> <loadingMessage>: <message>". For example, "Error Saving: timeout".
            exceptionMessage = context.getString(R.string.error) +
                    ' ' +
                    loadingMessage +
                    ": " + exceptionMessage

            L.e(exceptionMessage, ex)
            // This runs on a background thread, so the dialog must be posted to the UI thread.
            UiDispatcher.getInstance().runOnUi {
                DisplayHelper.showAlertMessageError(context, exceptionMessage, null)
            }
            // Failure is reported as false instead of being rethrown.
            return false
        }
    }
}
