/*
 * Commissions a Jupiter terminal in stages. JupiterRangeModemTask runs first, and only its success
 * leads on. Normally the terminal is then activated on the server through JupiterActivateTask.
 * When BYPASS_COMMISSIONING is set, activation is skipped and the serial number from impl's
 * terminal status is stored in AmaApplication instead. Each stage reports through the single
 * OnResult passed to executeMethod.
 */
package com.brinera.mobileinstaller.vendor.jupiter.task

import android.content.Context
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.vendor.jupiter.JupiterImplementation

class JupiterCommissionTask(context: Context, impl: JupiterImplementation) :
    JupiterTask<JupiterCommissionTask.OnResult, Boolean>(context,  context.getString(R.string.commissioningterminal), impl) {

    interface OnResult {
        fun onSuccess()
        fun onFailure()
    }

    override fun executeMethod(callback: OnResult) : () -> Unit {
        return fun() {
            JupiterRangeModemTask(context, impl).execute(object : JupiterRangeModemTask.OnResult {
                override fun onSuccess() {
                    if (!AmaApplication.instance.BYPASS_COMMISSIONING) {
                        activateOnServer(callback)
                    }
                    else {
                        val terminalStatus = impl.getTerminalStatus()

                        // The serial number is stored before onSuccess is called, so it is already
                        // set when the callback runs.
                        AmaApplication.instance.serialNumber = terminalStatus.serialNumber
                        callback.onSuccess()
                    }
                }

                override fun onFailure() {
                    callback.onFailure()
                }

                override fun onAbort() {
                }
            })
        }
    }


    /**
     * Passes the server activation result on unchanged to the commissioning callback.
     */
    private fun activateOnServer(callback: OnResult) {
        JupiterActivateTask(context, impl).execute(object : JupiterActivateTask.OnResult {
            override fun onSuccess() {
                callback.onSuccess()
            }

            override fun onFailure() {
                callback.onFailure()
            }
        })
    }


}
