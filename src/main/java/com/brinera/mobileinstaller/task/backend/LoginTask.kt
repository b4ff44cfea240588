/*
 * Logs a user in: it checks the OSS credentials, authenticates against the backend, stores the
 * login in AmaApplication and then runs a full data sync. Every failure inside executeMethod
 * surfaces as a TaskException. Events are logged for the attempt, for success and for failure, and
 * onException logs the failure before deferring to BaseTask's default handling.
 */
package com.brinera.mobileinstaller.task.backend

import android.content.Context

import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.client.AmaBackendClient
import com.brinera.mobileinstaller.helper.GeneralSyncService
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.Storage
import com.brinera.mobileinstaller.task.BaseTask
import com.brinera.mobileinstaller.task.TaskException

import kotlinx.coroutines.runBlocking

class LoginTask(
    context: Context,
    private val storage: Storage,
    private val ossUser: String,
    private val ossPassword: String
) : BaseTask<LoginTask.OnResult, Void>(context, context.getString(R.string.checking_credentials), null) {

    @Throws(TaskException::class)
    override fun executeMethod(callback: OnResult): () -> Unit {

        // Check if OSS username and password are set.
        if (ossUser.isEmpty() || ossPassword.isEmpty()) {
            // isEmpty only rejects empty strings, so whitespace-only values pass this check.
            throw TaskException(context.getString(R.string.pleaseenterusername))
        }

        // The attempt is logged before the '@' check, so email-style logins are recorded too.
        L.event(L.Event.USER_LOGIN_ATTEMPT, linkedMapOf("login" to ossUser))

        if (ossUser.contains('@')) {
            throw TaskException(
                "Please provide your username, not an email."
            )
        }

        // Any exception from authenticate is wrapped, so its message reaches onException as a
        // TaskException.
        try {
            AmaBackendClient().authenticate(ossUser, ossPassword)
        } catch (e: Exception) {
            throw TaskException(e.message, e)
        }

        // Only the stored name is trimmed. " bob" authenticates as " bob" but is saved as "bob".
        AmaApplication.instance.login(ossUser.trim(), ossPassword)

        L.event(L.Event.USER_LOGIN_SUCCESS, linkedMapOf("login" to ossUser))

        try {
            runBlocking { GeneralSyncService(storage).synchronizeAll() }
        } catch (ex: Exception) {
            throw TaskException(ex.message, ex);
        }

        return { callback.onSuccess() }
    }

    override fun onException(e: Exception, callback: OnResult): (() -> Unit)? {
        L.event(L.Event.USER_LOGIN_FAILED, linkedMapOf("login" to ossUser, "error" to e.message))

        return super.onException(e, callback)
    }


    interface OnResult {
        fun onSuccess()
        fun onFailure()
    }
}
