/*
 * Synchronizes all stored data and then, if a user is logged in, downloads any missing modem
 * update files one model at a time, showing "(n/total)" progress in the dialog. All the work runs
 * synchronously inside runBlocking in executeMethod. A RuntimeException from a download is
 * rethrown with a hint to download manually, and onException shows that error in a dialog before
 * calling onFailure.
 */
package com.brinera.mobileinstaller.task.backend

import android.app.ProgressDialog
import android.content.Context

import com.brinera.mobileinstaller.helper.GeneralSyncService
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.Storage
import com.brinera.mobileinstaller.service.modemUpdateFile.ModemUpdateFilesService
import com.brinera.mobileinstaller.task.BaseTask
import com.brinera.mobileinstaller.ui.UiDispatcher

import kotlinx.coroutines.runBlocking

class AmaSynchronizeAllTask(context: Context, private val storage: Storage): BaseTask<AmaSynchronizeAllTask.OnResult, Void>(context, "Synchronizing data...", null) {

    @Throws(InterruptedException::class)
    override fun executeMethod(callback: OnResult): () -> Unit {

        runBlocking {
            GeneralSyncService(storage).synchronizeAll()

            // Returning from runBlocking only leaves the block, so a logged-out user still reaches
            // the onSuccess lambda, after sync but with no downloads.
            if (!AmaApplication.instance.isUserLoggedIn) return@runBlocking

            // Only the first backend URL is used, and first() throws if the list is empty.
            val backendUrl = AmaApplication.instance.environment.backendUrlList.first().toString()
            val downloadFolder = context.filesDir.absolutePath
            val modemUpdateFilesService = ModemUpdateFilesService(backendUrl, downloadFolder)

            val listOfModels = ModemUpdateFilesService.Model.values()
            try {
                for (model in listOfModels) {
                    // With three models, the second pass shows "(2/3)".
                    val count = listOfModels.indexOf(model) + 1
                    progressDialog?.let {
                        UiDispatcher.instance.runOnUi { _ -> it.setMessage("Downloading Modem software files...\n($count/${listOfModels.size})") }
                    }

                    modemUpdateFilesService.downloadIfMissing(model)
                }
            } catch (ex: RuntimeException) {
                // Only RuntimeExceptions are wrapped, and the first failing model ends the loop,
                // so later models are not attempted.
                throw RuntimeException(ex.message  + ". Please so to settings to download it manually")
            }
        }

        return { callback.onSuccess() }
    }


    override fun onException(e: Exception, callback: OnResult): () -> Unit {
        return displayExceptionDialog(e) { callback.onFailure() }
    }

    interface OnResult {
        fun onSuccess()
        fun onFailure()
    }
}
