/*
 * Base for the Jupiter installer steps, extending BaseTask with the terminal connection and a
 * shared error path. Subclasses call impl in executeMethod, and their onException handlers start
 * ShowErrorTask, which reads the terminal status off the UI thread and then shows the exception
 * dialog with that status appended. The given callback runs once the dialog is dismissed.
 */
package com.brinera.mobileinstaller.vendor.jupiter.task

import android.content.Context
import android.os.AsyncTask
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.task.BaseTask
import com.brinera.mobileinstaller.vendor.jupiter.JupiterImplementation
import com.brinera.mobileinstaller.vendor.jupiter.JupiterTerminalStatus

abstract class JupiterTask<T, V>(context: Context, loadingMessage:String, internal val impl: JupiterImplementation) : BaseTask<T, V>(context, loadingMessage) {

    protected fun getTerminalStatusString(): String {
        // Any exception while reading or formatting the status is logged as expected and replaced
        // with a fixed fallback text, so the error dialog still opens when the terminal cannot be
        // reached.
        try {
            return getTerminalStatusString(impl.terminalStatus)
        } catch (e: Exception) {
            L.expected(e)
            return "Unknown / Could not connect"
        }
    }

    protected fun getTerminalStatusString(status: JupiterTerminalStatus): String {
        return "Installation progress: " + status.installationStatus +
                "\nSite Id: " + status.siteId +
                "\nState: " + status.stateCode + " (" + status.stateCodeMessage + ")" +
                "\nSBC: " + status.sbcStateCode + " (" + status.sbcStateCodeMessage + ")" +
                "\nFAP: " + status.fapStateCode + " (" + status.fapStateCodeMessage + ")" +
                "\nAssociation: " + status.associationCode + " (" + status.associationCodeMessage + ")" +
                "\nRanging session: " + status.rangingSession +
                "\nRanging rate: " + status.rangingRate +
                "\nRanging Initial / Final EsNo(dB): " + status.rangingInitEsNo + " / " + status.rangingFinalEsno +
                "\nRanging Min / Target (dB): " + status.rangingMinDb + " / " + status.rangingTargedDb
    }

    // Fetches the terminal status in the background, then shows the error dialog including it
    internal inner class ShowErrorTask(private val afterDismissCallback: () -> Unit, private val exception: Exception) : AsyncTask<Void, Void, String>() {

        /**
         * AsyncTask runs this off the UI thread, so the status read does not block the UI.
         */
        override fun doInBackground(vararg params: Void): String {
            return getTerminalStatusString()
        }

        override fun onPostExecute(result: String) {
            // displayExceptionDialog returns a function, which is invoked immediately here on the
            // UI thread.
            displayExceptionDialog(exception, afterDismissCallback, "Terminal status: \n" + result)()
        }
    }
}
