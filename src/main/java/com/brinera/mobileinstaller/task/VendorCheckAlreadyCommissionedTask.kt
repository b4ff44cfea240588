/*
 * Reports the vendor's commissioned check where "not commissioned" counts as a success. Only a
 * failed method run reports an error.
 */
package com.brinera.mobileinstaller.task

import android.content.Context

import com.brinera.mobileinstaller.vendor.VendorImplementation

class VendorCheckAlreadyCommissionedTask(
    context: Context,
    impl: VendorImplementation,
    loadingMsg: String,
    callback: BaseTaskExecutionCallback<Boolean>?
) : CheckAlreadyCommissionedTask(context, impl, loadingMsg, "", callback) {

    /**
     * With an empty failMessage, errors carry "". Null or false give onSuccess(false), unlike the
     * superclass, which reports false as an error.
     */
    override fun afterExecute(result: Boolean?, callback: BaseTaskExecutionCallback<Boolean>?) {
        if (this.methodFailed) {
            callback?.onError(Exception(failMessage))
        } else if (result != true) {
            callback?.onSuccess(false)
        } else {
            callback?.onSuccess(true)
        }
    }
}
