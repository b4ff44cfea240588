/*
 * Adapts a Gilat terminal to the VendorImplementation contract. Status, reboot and factory reset
 * go straight to the terminal's CGI endpoints over HTTP. Configuration and pointing are handed to
 * GilatApi, and commissioning to a new GilatCommissioner. The companion holds the endpoint paths,
 * the default addresses and the client factory. That factory reads the terminal address from the
 * application's installation state, so the state must exist before any call here.
 */
package com.brinera.mobileinstaller.vendor.gilat

import com.brinera.http.HttpClient
import com.brinera.http.exception.HttpClientException
import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.activities.commissioning.CommissioningViewModel
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.GilatCarrier
import com.brinera.mobileinstaller.vendor.VendorImplementation

class GilatImplementation : VendorImplementation(Vendor.GILAT) {

	private val api = GilatApi()

	override fun isOnline(): Boolean {
		// Any non-empty reply from the status endpoint counts as online. An empty body or an
		// HttpClientException gives false, and other exceptions pass to the caller.
		try {
			if (createClient().get(URL_STATUS).execute().asString().isNotEmpty()) {
				return true
			}
		} catch (e: HttpClientException) {
			L.expected(e)
		}
		return false
	}

	override fun reboot() {
		createClient().get(URL_RESETMODEM).execute().asJsonObject().getInt("res")
	}

	override fun factoryReset() {
		createClient().post(URL_INSTSTEP).payload("step=1").execute().asJsonObject().getInt("res")
	}

	override suspend fun configureTerminal() {
		// Throws if no installation state exists, or if the site's carrier is not a GilatCarrier.
		api.configureTerminal(AmaApplication.instance.installationState!!.job.sit.carrier as GilatCarrier,
				AmaApplication.instance.installationState!!.job.sit.identifier)
	}

	override suspend fun executeRealignStartAntennaPointing() {
		api.startPointing()
	}

	override fun executeRealignStopAntennaPointing() {
		// Intentionally left blank.
	}

	override suspend fun commissionTerminal(model: CommissioningViewModel) {
		GilatCommissioner().commission(model)
	}

	companion object {

		const val DEFAULT_GILAT_NETMASK = "192.168.1.0/24"
		const val DEFAULT_TERMINAL_IP = "sky.manage"

		const val URL_MODEMINFO = "/cgi-bin/modeminfo/"
		const val URL_SIGNAL_LEVEL = "/cgi-bin/modemstatus/"
		const val URL_STATUS = "/cgi-bin/status/"
		const val URL_INSTSTATUS = "/cgi-bin/installstatus/"
		const val URL_INSTSTEP = "/cgi-bin/inststep/"
		const val URL_INST_PRO = "/cgi-bin/instpro/"
		const val URL_INST_LOCATION = "/cgi-bin/instlocation/"
		const val URL_STARTPOINTING = "/cgi-bin/startpoining/"
		private const val URL_RESETMODEM = "/cgi-bin/resetmodem/"

		fun createClient(): HttpClient {
			// Builds a new client on every call and throws a NullPointerException if the
			// installation state or its terminal IP is null.
			return HttpClient(AmaApplication.instance.installationState!!.terminalIp!!).timeout(30000)
		}

		fun qstatusToString(qstatus: Int): String {
			// Codes 0 to 5 map to fixed labels; any other code keeps its number, so 7 gives
			// "Unknown (7)".
			return when (qstatus) {
				0 -> "OK"
				1 -> "No Lock"
				2 -> "No Sync"
				3 -> "No Sat Link"
				4 -> "Connecting"
				5 -> "Loading"
				else -> "Unknown ($qstatus)"
			}
		}
	}
}
