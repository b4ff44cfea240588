/*
 * Runs the Jupiter modem configuration as a chain of asynchronous tasks in which each task's
 * result callback starts the next one. executeMethod reads the modem state and returns a closure
 * that starts the first step. The chain then runs through the SBC upload, a reboot, the
 * installation-mode check and finally the input parameters. The caller's OnResult is passed down
 * every step, and any failing step reports straight to its onFailure.
 */
package com.brinera.mobileinstaller.vendor.jupiter.task

import android.content.Context
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.task.FactoryResetTask
import com.brinera.mobileinstaller.task.RebootTask
import com.brinera.mobileinstaller.vendor.jupiter.JupiterImplementation
import com.brinera.mobileinstaller.widget.DisplayHelper
import com.brinera.mobileinstaller.widget.TerminalIpDialog

// If the modem is not online:
//    ask for the modem IP address, then run this task again.
// If the device is already commissioned:
//    ask whether to factory reset it first, then continue with the SBC upload either way.
// If the device is not commissioned:
//    go straight to the SBC upload.
// After the SBC upload the device is rebooted and the installation parameters are set.
class JupiterConfigureTask(context: Context, impl: JupiterImplementation) :
    JupiterTask<JupiterConfigureTask.OnResult, Boolean?>(
        context,
        context.getString(R.string.configuration),
        impl
    ) {
    interface OnResult {
        fun onSuccess()
        fun onFailure()
    }

    /**
     * Exceptions thrown during execution become a closure that passes the exception to
     * ShowErrorTask together with the caller's onFailure.
     */
    override fun onException(
        e: Exception,
        callback: OnResult
    ): () -> Unit {
        return {
            ShowErrorTask(callback::onFailure, e).execute()
        }
    }

    /**
     * Checks isOnline first and isCommissioned second, and returns the follow-up work as a lambda
     * rather than starting it here. Dialogs and later tasks therefore begin only when the returned
     * closure runs.
     */
    override fun executeMethod(callback: OnResult): () -> Unit {
        val msg: String = context.resources.getString(R.string.checkingmodemconnection)
        setStatusMessage(msg)
        if (!impl.isOnline) {
            return {
                // The dialog is given the current modemIpAddress. On OK a fresh
                // JupiterConfigureTask repeats every check from the start, and its result is
                // forwarded unchanged to the original callback.
                TerminalIpDialog().show(context, impl.modemIpAddress, object : TerminalIpDialog.TerminalIpCallback {
                    override fun onOk(host: String) {
                        JupiterConfigureTask(context, impl).execute(object : OnResult {
                            override fun onFailure() {
                                callback.onFailure()
                            }

                            override fun onSuccess() {
                                callback.onSuccess()
                            }
                        })
                    }

                    // Cancelling the dialog calls neither onSuccess nor onFailure, so the caller
                    // receives no result.
                    override fun onCancel() {
                    }
                })
            }
        } else if (impl.isCommissioned) {
            return {
                // The first lambda resets the device before uploading, and the second uploads
                // directly. A failed factory reset ends the flow with onFailure, and no upload
                // happens.
                DisplayHelper.showYesNoDialog(context, context.getString(R.string.alreadycommissioned_step3), {
                    FactoryResetTask(context, impl).execute(object : FactoryResetTask.OnResult {
                        override fun onSuccess() {
                            continueToUploadSbc(callback)
                        }

                        override fun onFailure() {
                            callback.onFailure()
                        }
                    })
                }, {
                    continueToUploadSbc(callback)
                })
            }
        } else {
            return {
                continueToUploadSbc(callback)
            }
        }
    }

    /**
     * Runs after the reboot. onContinue moves on to the input parameters, and onCancel, like the
     * IP dialog's cancel, leaves the caller's callback uncalled.
     */
    internal fun continueToCheckIfOnInstallationPage(callback: OnResult) {
        JupiterCheckIfInInstallationModeTask(context, impl).execute(object : JupiterCheckIfInInstallationModeTask.OnResult {
            override fun onContinue() {
                continueToSetInputParameters(callback)
            }

            override fun onFailure() {
                callback.onFailure()
            }

            override fun onCancel() {
            }
        })
    }

    /**
     * Last step of the chain. Its success is the point at which the whole configuration reports
     * onSuccess.
     */
    private fun continueToSetInputParameters(callback: OnResult) {
        JupiterSetInputParametersTask(context, impl).execute(object : JupiterSetInputParametersTask.OnResult {
            override fun onSuccess() {
                callback.onSuccess()
            }

            override fun onFailure() {
                callback.onFailure()
            }
        })
    }

    /**
     * Runs the upload, then on success a RebootTask, then the installation-mode check. A failure
     * at the upload or the reboot stops the chain at that point.
     */
    internal fun continueToUploadSbc(callback: OnResult) {
        JupiterUploadSbcTask(context, impl).execute(object : JupiterUploadSbcTask.OnResult {
            override fun onSuccess() {
                RebootTask(context, impl).execute(object : RebootTask.OnResult {
                    override fun onSuccess() {
                        continueToCheckIfOnInstallationPage(callback)
                    }

                    override fun onFailure() {
                        callback.onFailure()
                    }
                })
            }

            override fun onFailure() {
                callback.onFailure()
            }
        })
    }
}
