/*
 * Background task that ranges a Hughes modem. Its executeMethod sends SetForceRangingCommand
 * through the HughesImplementation, then polls GetVsatStatusCommand. It returns true at the first
 * good reading, or throws CommandException after the last try.
 */
package com.brinera.mobileinstaller.vendor.hughes.task

import android.content.Context

import com.brinera.exception.CommandException
import com.brinera.mobileinstaller.model.AppConstants
import com.brinera.mobileinstaller.task.BaseTask
import com.brinera.mobileinstaller.task.BooleanBaseTask
import com.brinera.mobileinstaller.vendor.hughes.HughesImplementation
import com.brinera.mobileinstaller.vendor.hughes.command.GetVsatStatusCommand
import com.brinera.mobileinstaller.vendor.hughes.command.SetForceRangingCommand

/**
 * Forces ranging, then polls the VSat status up to 20 times, 10 s apart, until Tx is 8, Rx is 5
 * and the ranging status is 2.
 */
class HughesRangeModemTask(context: Context, private val impl: HughesImplementation,
						   loadingMessage: String, callback: BaseTask.BaseTaskExecutionCallback<Boolean>?) :
		BooleanBaseTask<Void?>(context, loadingMessage, callback) {

	public override fun executeMethod(): Boolean {
		impl.execute(SetForceRangingCommand())
		for (i in 1..20) {
			// The wait comes before each read, so the first status is read 10 s after forcing, and
			// 20 waits give up to 200 s.
			Thread.sleep(10000)
			val command = GetVsatStatusCommand().also { impl.execute(it) }
			if (command.txCode == AppConstants.TXCODE_OK && command.rxCode == AppConstants.RXCODE_OK && command.rangingStatus == "2") return true
		}
		// One more read after the loop, only to put the current ituState into the error message.
		val command = GetVsatStatusCommand().also { impl.execute(it) }
		throw CommandException("Unable to Range the VSAT and the TxState is [" + command.ituState + "] , please retry again  and if this problem still persist contact the Help desk")
	}
}
