/*
 * Asks the Gilat modem to start antenna pointing with a GET request and treats a JSON res of 1 as
 * success. Any other res throws TaskException carrying the received and expected values. Only a
 * true result is passed to the callback's onSuccess, and nothing is called when the callback is
 * null.
 */
package com.brinera.mobileinstaller.vendor.gilat.task

import android.content.Context

import com.brinera.mobileinstaller.task.BaseTask
import com.brinera.mobileinstaller.task.TaskException
import com.brinera.mobileinstaller.vendor.gilat.GilatImplementation

class GilatStartAntennaPointingTask(context: Context,
                                    loadingmsg: String,
                                    private val impl: GilatImplementation,
                                    callback: BaseTaskExecutionCallback<Boolean>?) : BaseTask<Void, Boolean>(context, loadingmsg, callback) {

    override fun executeMethod(): Boolean {
        val result = GilatImplementation.createClient().get("/cgi-bin/startpoining/")
                .expectJson()
                .execute()
                .asJsonObject()
                .getInt("res")

        val expectedResult = 1

        if (result != expectedResult) throw TaskException("Failed to start antenna: pointing res=$result expected $expectedResult")
        return true
    }

    override fun afterExecute(result: Boolean?, callback: BaseTaskExecutionCallback<Boolean>?) {
        if (true == result && callback != null) callback.onSuccess(result)
    }
}
