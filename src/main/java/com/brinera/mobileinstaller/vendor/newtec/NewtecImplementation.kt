/*
 * Adapts the Newtec modem to the generic vendor interface. Named commands go through one
 * NewtecConnection, which is shared with the NewtecApi built on top of it.
 */
package com.brinera.mobileinstaller.vendor.newtec

import com.brinera.http.exception.HttpClientException
import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.activities.commissioning.CommissioningViewModel
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.NewtecCarrier
import com.brinera.mobileinstaller.vendor.VendorImplementation

class NewtecImplementation : VendorImplementation(Vendor.NEWTEC_DIALOG) {
    companion object {
        const val DEFAULT_NEWTEC_MODEM_IP = "192.168.1.1"
    }

    private val connection = NewtecConnection()
    private val api = NewtecApi(connection)

    /**
     * GetInstallationState serves as a reachability probe: any successful call counts as online.
     * Only HttpClientException means offline; other exceptions propagate.
     */
    override fun isOnline(): Boolean {
        return try {
            connection.execute("GetInstallationState")
            true
        } catch (e: HttpClientException) {
            L.expected(e)
            false
        }
    }

    override fun reboot() {
        connection.execute("Reboot")
    }

    override suspend fun configureTerminal() {
        // This requires installationState to hold a non-null odu and model and a NewtecCarrier;
        // otherwise it throws. The job is fetched again by id to read the demodulator's optional
        // time slice number, which may be null.
        val job = AmaApplication.instance.jobService.getJobById(AmaApplication.instance.installationState!!.job.id)

        api.configureTerminal(
            AmaApplication.instance.installationState!!.job.sit.carrier as NewtecCarrier,
            AmaApplication.instance.installationState!!.odu!!,
            AmaApplication.instance.installationState!!.model!!,
            job.sit.demodulator?.virtualCarrier?.timeSliceNumber,
        )
        // Pointing starts only after configuration returns.
        api.startPointing()
    }

    override suspend fun executeRealignStartAntennaPointing() {
    }

    override fun executeRealignStopAntennaPointing() {
        api.stopPointing()
    }

    /**
     * A fresh commissioner is created for each call.
     */
    override suspend fun commissionTerminal(model: CommissioningViewModel) {
        NewtecCommissioner().commission(model)
    }
}
