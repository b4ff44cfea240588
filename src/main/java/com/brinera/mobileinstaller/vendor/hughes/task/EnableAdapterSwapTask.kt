package com.brinera.mobileinstaller.vendor.hughes.task

import android.content.Context

import com.brinera.http.exception.MalformedResponseHttpClientException
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.task.BaseTask
import com.brinera.mobileinstaller.task.BooleanBaseTask
import com.brinera.mobileinstaller.vendor.hughes.HughesCommand
import com.brinera.mobileinstaller.vendor.hughes.HughesImplementation
import com.brinera.mobileinstaller.vendor.hughes.command.EnableAdapterSwapCommand
import com.brinera.mobileinstaller.vendor.hughes.command.mobile.StartPointingAntennaCommand

class EnableAdapterSwapTask(context: Context,
							private var impl: HughesImplementation, loadingmsg: String,
							errorMessage: String, callback: BaseTask.BaseTaskExecutionCallback<Boolean>) : BooleanBaseTask<Boolean?>(context, loadingmsg, errorMessage, callback) {
	// Enable adapter swap, then start pointing the antenna for the current carrier
	@Throws(MalformedResponseHttpClientException::class)
	override fun executeMethod(): Boolean {
		var hughesCommand:HughesCommand = EnableAdapterSwapCommand()
		impl.execute(hughesCommand)

		// A missing installation state throws here after the swap command has already been sent, so
		// the swap can stay enabled while pointing never starts.
		val carrier = AmaApplication.getInstance().installationState!!.job.sit.carrier
		hughesCommand = StartPointingAntennaCommand(carrier)
		impl.execute(hughesCommand)
		return true
	}

	/**
	 * Any exception from either command is logged and turned into false, so the caller gets
	 * onError with failMessage, never the original exception.
	 */
	override fun doInBackground(vararg params: Boolean?): Boolean {
		return try {
			executeMethod()
		} catch (e: Exception) {
			L.e(e)
			false
		}
	}
	override fun afterExecute(result: Boolean?, callback: BaseTaskExecutionCallback<Boolean>?) {
		// A null result fires neither callback.
		if (result != null) {
			if (result) {
				callback?.onSuccess(true)
			} else {
				callback?.onError(Exception(failMessage))
			}
		}
	}
}
