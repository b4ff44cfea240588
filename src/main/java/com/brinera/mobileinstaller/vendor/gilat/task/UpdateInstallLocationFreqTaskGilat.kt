/*
 * Sets a Gilat modem's install location and baseband through a fixed sequence of POSTs: step 1,
 * then the location code and carrier cluster, then the terminal and carrier parameters plus LNB
 * settings, then step 2. Each inststep call must return res 1 and each configuration call must
 * return a non-empty body, or the task throws. A true result then reaches the callback's
 * onSuccess.
 */
package com.brinera.mobileinstaller.vendor.gilat.task

import android.content.Context

import com.brinera.mobileinstaller.model.AppConstants
import com.brinera.mobileinstaller.model.GilatCarrier
import com.brinera.mobileinstaller.task.BaseTask
import com.brinera.mobileinstaller.task.TaskException
import com.brinera.mobileinstaller.vendor.gilat.GilatImplementation

class UpdateInstallLocationFreqTaskGilat(context: Context,
                                         loadingMsg: String,
                                         failMessage: String,
                                         private val carrier: GilatCarrier,
                                         private val lnbMap: java.util.HashMap<String, String>,
                                         private val sitId: String,
                                         private val impl: GilatImplementation,
                                         callback: BaseTaskExecutionCallback<Boolean>) : BaseTask<Void, Boolean>(context, loadingMsg, callback, failMessage) {
    override fun executeMethod(): Boolean {
        val setStep1Result = GilatImplementation.createClient().post("/cgi-bin/inststep/")
                .payload("step=1")
                .execute()
                .asJsonObject()
                .getInt("res")

        if (!(setStep1Result == 1)) throw TaskException("Failed to set step=1")

        // Setup geolocation.
        val setInstallLocationResponse = GilatImplementation.createClient().post("/cgi-bin/instlocation/")
                .payload("loc=${AppConstants.GILAT_LOCATION_CODE}&cluster=${carrier.cluster}")
                .execute()
                .asString()

        // Only an empty response body counts as a failure; the body's content is not checked.
        if (setInstallLocationResponse.isEmpty()) throw TaskException(failMessage)

        //Verify geolocation.
        loadInstallCode()

        //Baseband configuration.
        val install = "${formatGilatSitId(sitId)}&pro_ob_freq=${carrier.frequency * 1000.0}&pro_ob_symbolrate=${carrier.symbolRate * 1000.0}"
        // Example: sitId 12-34, frequency 1.5 and symbol rate 2 give
        // pro_mgid=2&pro_terminal=12034&pro_ob_freq=1500.0&pro_ob_symbolrate=2000.0, followed by
        // each LNB entry as &key=value in the map's iteration order.
        var term = "pro_mgid=2&pro_terminal=$install"

        for (key in this.lnbMap.keys){
            term += "&$key=${lnbMap[key]}"
        }

        val updateBaseBandResult = GilatImplementation.createClient().post("/cgi-bin/instpro/")
                .payload(term)
                .execute()
                .asString()

        if (updateBaseBandResult.isEmpty()) throw TaskException(failMessage)

        // Step 2 is posted only after the baseband update has returned a non-empty body.
        val result = GilatImplementation.createClient().post("/cgi-bin/inststep/")
                .payload("step=2")
                .execute()
                .asJsonObject()
                .getInt("res")

        if (!(result == 1)) throw TaskException("Failed to set step=2")
        return true
    }

    override fun afterExecute(result: Boolean?, callback: BaseTaskExecutionCallback<Boolean>?) {
        if (true == result && callback != null) callback.onSuccess(result)
    }

    /**
     * Replaces every hyphen with 0 and parses the result as a Long, which drops leading zeros;
     * e.g. 00-12 becomes 00012 and then 12. Any other non-digit or a value beyond Long range
     * throws NumberFormatException.
     */
    private fun formatGilatSitId(sitId: String): String {
        //TODO this may result in the loss of data
        return "${sitId.replace("-", "0").toLong()}"
    }

    /**
     * Returns the install field of the status JSON; a failed request throws out of executeMethod.
     */
    private fun loadInstallCode(): Int {
        return GilatImplementation.createClient().get("/cgi-bin/status/")
                .expectJson()
                .execute()
                .asJsonObject()
                .getInt("install")
    }
}
