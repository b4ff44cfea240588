/*
 * Extends the base already-commissioned check so that, once its boolean result arrives, the
 * terminal's VSAT status is fetched and compared with the installation's chosen model before the
 * caller is answered. That boolean is carried into the status callback as alreadyCommissioned. The
 * status callback writes the serial number into the shared installation state and, on a matching
 * adapter type, the looked-up model too. Only after that does it report success or error to the
 * callback.
 */
package com.brinera.mobileinstaller.vendor.hughes.task

import android.content.Context

import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.task.BaseTask
import com.brinera.mobileinstaller.task.CheckAlreadyCommissionedTask
import com.brinera.mobileinstaller.ui.UiDispatcher
import com.brinera.mobileinstaller.vendor.hughes.HughesImplementation
import com.brinera.mobileinstaller.vendor.hughes.command.GetVsatStatusCommand
import com.brinera.mobileinstaller.widget.DisplayHelper

//HUGHES CASE
class HughesCheckAlreadyCommissionedTask(context: Context, private val impl: HughesImplementation,
											  loadingMsg: String, failMessage: String, callback: BaseTask.BaseTaskExecutionCallback<Boolean>?) :
		CheckAlreadyCommissionedTask(context, impl, loadingMsg, failMessage, callback)
{
	override fun afterExecute(result: Boolean?, callback: BaseTaskExecutionCallback<Boolean>?) {
		val app = AmaApplication.getInstance()

		// A null base result ends here with no status query and no callback.
		if (result != null) {
			val alreadyCommissioned: Boolean = result
			try {

				VSatStatusTask(context,
		            		impl, "Retrieving VSat Status", object :
					BaseTaskExecutionCallback<GetVsatStatusCommand> {
					// A null status result returns without touching the installation state or the
					// callback.
					override fun onSuccess(result: GetVsatStatusCommand?) {
						if (result == null)
							return
						app.installationState!!.terminalInfo?.serialNumber = result.iruSerialNumber
						// Both sides are lowercased, so the comparison ignores case; for example
						// "HT2000" and "ht2000" match.
						val adaptertypeFromApp = app.installationState!!.model!!.identifier.lowercase()
						val adaptertypeFromIRU = result.adapterType!!.lowercase()


						if (adaptertypeFromApp != adaptertypeFromIRU) {

							// On a mismatch, {1} becomes the terminal's reported type and {2} the
							// app's type. OK only closes the progress dialog, and the callback is
							// not called on this path.
							DisplayHelper.showAlertMessage(context,
								context.getString(R.string.confirmmodemtype)
									.replace("{1}",result.adapterType!!)
									.replace("{2}",adaptertypeFromApp),
								DisplayHelper.Severity.INFO, object : DisplayHelper.DialogOnOption() {
									override fun onOK() {
										progressDialog?.dismiss()
									}
								})
						} else {
							// The model is looked up again using the terminal's reported adapter
							// type and the carrier's hub vendor, and it replaces the model in the
							// state.
							val model =
								AmaApplication.getInstance().dataService.getModelByNameAndVendor(
									result.adapterType ?: "",
									app.installationState!!.job.sit.carrier.hub.vendor
								)
							app.installationState!!.model = model

							// An already commissioned terminal needs the user's confirmation: yes
							// reports success, and no reports an error.
							if (alreadyCommissioned) {
								DisplayHelper.showYesNoDialog(
									context,
									context.getString(R.string.alreadycommissioned_step3),
									{
										callback?.onSuccess(true)
									},
									{
										callback?.onError(Exception("Ignoring commissioning"))
									}
								)
							} else {
								callback?.onSuccess(true)
							}
						}
					}

				}).execute()
			} catch (ex: Exception) {
				// Failures from building or launching the status task are logged and shown as a
				// toast, and the callback gets no answer.
				L.e(ex)
				UiDispatcher.getInstance().showToast(ex.message ?: "")

			}

		}
    }

}
