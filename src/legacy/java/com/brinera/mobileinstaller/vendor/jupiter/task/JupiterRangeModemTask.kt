/*
 * Puts the terminal into ranging mode and polls its status until it is both registered and
 * associated. executeMethod calls startRanging and then loops, rebuilding the status text on every
 * pass. It leaves the loop only by returning a closure that calls onSuccess or onAbort, or through
 * an exception, which onException turns into an error display followed by onFailure.
 */
package com.brinera.mobileinstaller.vendor.jupiter.task

import android.content.Context
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.vendor.jupiter.JupiterImplementation
import com.brinera.mobileinstaller.vendor.jupiter.JupiterTerminalStatus

class JupiterRangeModemTask(context: Context, impl: JupiterImplementation) :
    JupiterTask<JupiterRangeModemTask.OnResult, Void?>(
        context, context.getString(R.string.rangemodemloading), impl) {
    /**
     * The task is made dismissible here. isAborted is checked once per pass, right after the
     * one-second sleep.
     */
    init {
        title = context.getString(R.string.rangemodemloading)
        dismissible = true
    }

    interface OnResult {
        fun onSuccess()
        fun onFailure()
        fun onAbort()

    }

    override fun onException(
        e: Exception,
        callback: OnResult
    ): () -> Unit {
        return {
            ShowErrorTask(callback::onFailure, e).execute()
        }
    }

    // Polls the terminal once a second until it is registered and associated, or the task is aborted
    override fun executeMethod(callback: OnResult): () -> Unit {
        statusMessage = "Putting terminal into ranging mode.."
        impl.startRanging()
        var message = "Ranging started..."

        while (true) {
            statusMessage = message + "\n\nThis process can take up to several minutes, you can cancel it at any time."
            // The sleep runs while holding this task's monitor.
            synchronized(this) {
                Thread.sleep(1000)
            }
            if (isAborted) {
                return { callback.onAbort() }
            }
            // A failed status read is logged and shown to the user as a status message, and the
            // loop keeps polling instead of failing the task.
            val ts: JupiterTerminalStatus = try {
                impl.terminalStatus
            } catch (ex: Exception) {
                L.e(ex)
                message = "Unable to get ranging status. Connection to terminal lost?"
                continue
            }
            var waiting = ""
            // Registration counts as done for any of three statuses: TERMINAL_REGISTERED,
            // TERMINAL_INSTALLED_NEW or TERMINAL_INSTALLED_ALREADY.
            if (!((ts.installationStatus == JupiterImplementation.InstallationStatus.TERMINAL_REGISTERED)
                        || (ts.installationStatus == JupiterImplementation.InstallationStatus.TERMINAL_INSTALLED_NEW)
                        || (ts.installationStatus == JupiterImplementation.InstallationStatus.TERMINAL_INSTALLED_ALREADY))) {
                waiting += "Waiting for registration...\n"
            }
            if (ts.associationState != JupiterImplementation.AssociationState.ASSOCIATED) {
                waiting += "Waiting for association...\n"
            }
            // This text is shown on the next pass. For example, a terminal that is registered but
            // not yet associated shows only "Waiting for association..." above its status.
            message = (waiting + "\nTerminal status:\n"
                    + getTerminalStatusString(ts))
            // Both conditions must hold in the same status reading for the task to succeed.
            if (((ts.installationStatus == JupiterImplementation.InstallationStatus.TERMINAL_REGISTERED)
                        || (ts.installationStatus == JupiterImplementation.InstallationStatus.TERMINAL_INSTALLED_NEW)
                        || (ts.installationStatus == JupiterImplementation.InstallationStatus.TERMINAL_INSTALLED_ALREADY))
                && (ts.associationState == JupiterImplementation.AssociationState.ASSOCIATED)
            ) {
                return { callback.onSuccess() }
            }
        }
    }
}
