/*
 * Decides how the Jupiter flow reaches installation mode. executeMethod returns a deferred action
 * instead of acting itself: it either continues at once or asks the user to confirm a factory
 * reset and maps the reset outcome onto OnResult. Exceptions lead to an error display that ends in
 * onFailure.
 */
package com.brinera.mobileinstaller.vendor.jupiter.task

import android.content.Context
import com.brinera.mobileinstaller.task.FactoryResetTask
import com.brinera.mobileinstaller.vendor.jupiter.JupiterImplementation
import com.brinera.mobileinstaller.widget.DisplayHelper

class JupiterCheckIfInInstallationModeTask(context: Context, impl: JupiterImplementation) :
    JupiterTask<JupiterCheckIfInInstallationModeTask.OnResult, Void>(context, "Checking if terminal in installation mode...", impl) {

    interface OnResult{
        fun onContinue()
        fun onFailure()
        fun onCancel()
    }

    override fun executeMethod(callback : OnResult): () -> Unit {
        // On the parameter input page no factory reset is needed; otherwise ask before resetting.
        return if (impl.getInstallationPage() == JupiterImplementation.InstallationPage.INPUT_PARAMETERS)
            // onContinue is not called here. It runs only when the returned function is invoked.
            callback::onContinue
        else fun(){
            DisplayHelper.showYesNoDialog(
                context,
                "Terminal will be put into installation mode and settings factory reset will be performed. Do you want to continue?",
                {   FactoryResetTask(context, impl).execute(object : FactoryResetTask.OnResult {
                    override fun onFailure() {
                        callback.onFailure()
                    }

                    override fun onSuccess() {
                        callback.onContinue()
                    }
                })},
                { callback.onCancel() })
        }
    }

    override fun onException(e : Exception, callback: OnResult) : () -> Unit {
        // The error display gets onFailure as its follow-up, so an exception ends in the same
        // callback as a failed reset.
        return fun () { ShowErrorTask({callback.onFailure()}, e).execute() }
    }
}
