/*
 * Reads the terminal's current release number in the background, pairs it with a fixed required
 * version, and on the UI side either passes the result on or prompts about an upgrade.
 * executeMethod produces the TerminalVersionResultObject that afterExecute receives. needsUpgrade
 * compares dotted versions part by part as integers. The upgrade prompt only appears when the
 * app's VERSION_UPGRADE_ACTIVE flag is set. A non-numeric version part raises
 * NumberFormatException, which becomes an error dialog.
 */
package com.brinera.mobileinstaller.vendor.hughes.task

import android.content.Context

import com.brinera.exception.OutdatedException
import com.brinera.http.exception.MalformedResponseHttpClientException
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.helper.StringHelper
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.task.BaseTask
import com.brinera.mobileinstaller.vendor.hughes.HughesImplementation
import com.brinera.mobileinstaller.vendor.hughes.command.VSatReleaseNumberCommand
import com.brinera.mobileinstaller.widget.DisplayHelper

class HughesCheckFirmwareVersionTask(
	context: Context,
	private var impl: HughesImplementation,
	loadingMsg: String,
	callback: BaseTask.BaseTaskExecutionCallback<TerminalVersionResultObject>?
) : BaseTask<Void, TerminalVersionResultObject>(
	context,
	loadingMsg, callback
) {
	override fun afterExecute(result: TerminalVersionResultObject?, callback: BaseTaskExecutionCallback<TerminalVersionResultObject>?) {
		val app = AmaApplication.getInstance()
		// A null result leaves the progress dialog open and the callback unanswered.
		if (result == null)
			return
		try {
			// When the flag is off, needsUpgrade is never called, so malformed versions cannot
			// reach the NumberFormatException branch.
			if (app.VERSION_UPGRADE_ACTIVE && needsUpgrade(result.currentVersion, result.requiredVersion)) {
				val errMessage = context.getString(R.string.terminalneedsupdgrade)
				val errReplaced = StringHelper.replaceParamStringDynamic(
					errMessage,
					result.currentVersion,
					result.requiredVersion
				)
				DisplayHelper.showAlertMessageCancelable(
					context, errReplaced,
					DisplayHelper.Severity.INFO, object : DisplayHelper.DialogCancellableCallback {
						override fun onOk() {
							// The error reaches the callback only when OK is pressed; cancel does
							// nothing.
							callback?.onError(OutdatedException(errReplaced))
						}

						override fun onCancel() {
						}
					}
				)

			} else {
				// Only this success path dismisses the progress dialog here.
				progressDialog?.dismiss()
				callback?.onSuccess(result)
			}

		} catch (e: NumberFormatException) {
			// Fills the {currentversion} and {targetversion} placeholders, and a null version
			// becomes empty text.
			val errMessage = context.getString(R.string.terminalversionunknown)
			var errReplaced = StringHelper.replaceParamString(
				errMessage,
				"{currentversion}",
				result.currentVersion ?: ""
			)
			errReplaced = StringHelper.replaceParamString(
				errReplaced,
				"{targetversion}",
				result.requiredVersion ?: ""
			)
			DisplayHelper.showAlertMessageCancelable(
				context, errReplaced,
				DisplayHelper.Severity.ERROR, object : DisplayHelper.DialogCancellableCallback {
					override fun onOk() {
						callback?.onError(e)
					}

					override fun onCancel() {
					}
				}
			)

		}
	}

	@Throws(MalformedResponseHttpClientException::class)
	override fun executeMethod(): TerminalVersionResultObject {
		val releaseNumberCommand = VSatReleaseNumberCommand()
		impl.execute(releaseNumberCommand)

		// The required version is fixed in code, not read from the terminal.
		return TerminalVersionResultObject(releaseNumberCommand.currentReleaseNumber,
			"6.10.0.39")

	}

	companion object {
		/**
		 * Return True if needs upgrade
		 */
		fun needsUpgrade(
			currentVersion: String,
			requiredVersion: String): Boolean {
			// Splits on a literal dot, and dropLastWhile removes trailing empty parts, so "6.10."
			// gives ["6", "10"].
			val currentParts = currentVersion.split("\\.".toRegex()).dropLastWhile {
				it.isEmpty()
			}
				.toTypedArray()

			val requiredParts = requiredVersion.split("\\.".toRegex()).dropLastWhile {
				it.isEmpty()
			}
				.toTypedArray()

			for (i in currentParts.indices) {
				// A current version longer than the required one, e.g. "6.10.0.39.1", counts as
				// newer and needs no upgrade.
				if (requiredParts.size <= i) {
					return false
				} else if (requiredParts.size > i) {
					// toInt compares numerically, so "9" is less than "10". A part with non-digit
					// characters throws NumberFormatException to the caller.
					if (currentParts[i].toInt() < requiredParts[i].toInt()) {
						return true
					} else if (currentParts[i].toInt() > requiredParts[i].toInt()) {
						return false
					}
				}

			}
			return false
		}
	}
}
