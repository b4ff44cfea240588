/*
 * Controls a Hughes terminal over HTTP: it checks whether the terminal answers, runs commands
 * whose plain-text replies are parsed into Properties, and factory-resets or reboots the terminal.
 * Commissioning goes to HughesCommissioner, and carrier configuration, antenna pointing and
 * coordinates go to HughesApi. Requests to the terminal's own paths go through createClient, which
 * reads the terminal IP from the application's installation state on every call, so that state
 * must hold an IP before those methods run.
 */
package com.brinera.mobileinstaller.vendor.hughes

import android.content.res.Resources
import com.brinera.http.HttpClient
import com.brinera.http.exception.HttpClientException
import com.brinera.http.exception.TimeoutHttpClientException
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.activities.commissioning.CommissioningViewModel
import com.brinera.mobileinstaller.location.Coordinates
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.HughesCarrier
import com.brinera.mobileinstaller.task.TaskException
import com.brinera.mobileinstaller.vendor.VendorImplementation
import java.net.URI
import java.util.Properties

class HughesImplementation : VendorImplementation(Vendor.HUGHES) {

    companion object {
        const val DEFAULT_TERMINAL_IP = "192.168.0.1"

        // Terminal credentials
        const val MODEM_USER = "<modem-user>"
        const val MODEM_PASS = "<modem-password>"

        // Terminal HTTP commands
        const val MODEM_CGI_DEVICEINFO_PATH = "/getdeviceinfo/info.bin"
        const val MODEM_CGI_SIGNAL_STRENGTH_PATH = "/cgi/getsignalstrength.bin"
        const val MODEM_CGI_SBC_STATUS = "/cgi/getsbcstatus.bin"
        private const val MODEM_FACTORY_RESET_PATH = "/cgi/rfvsat.bin"
        private const val MODEM_REBOOT_PATH = "/cgi/resetvsat.bin"

        // HTTP config
        const val HUGHES_HTTP_COMMAND_TIMEOUT = 30000

        // FTP user/pass
        const val HUGHES_FTP_USER = "<ftp-user>"
        const val HUGHES_FTP_PASS = "<ftp-password>"

        /**
         * Builds a fresh client on each call, with the command timeout and basic authentication.
         * The two !! operators throw NullPointerException when there is no installation state or
         * no terminal IP, and no caller in this class catches that.
         */
        fun createClient(): HttpClient =
                AmaApplication.instance.installationState!!.terminalIp!!.let {
                    HttpClient(it)
                            .timeout(HUGHES_HTTP_COMMAND_TIMEOUT)
                            .authenticationBasic(MODEM_USER, MODEM_PASS)
                }
    }

    private val rs: Resources = AmaApplication.instance.applicationContext.resources
    private val api = HughesApi()

    /**
     * The terminal counts as online when the signal-strength path returns a non-empty body. An
     * HttpClientException is logged as expected and yields false.
     */
    override fun isOnline() = try {
        createClient().get(MODEM_CGI_SIGNAL_STRENGTH_PATH).execute().asString().isNotEmpty()
    } catch (e: HttpClientException) {
        L.expected(e)
        false
    }

    /**
     * If the request or the parsing throws, the exception propagates before processResult runs,
     * and command.properties keeps its previous value.
     */
    fun execute(command: HughesCommand) {

        command.properties = createClient()
                .get(command.linkAddress)
                .expectPlainText()
                .execute()
                .asProperties()

        command.processResult()
    }

    /**
     * Takes a full URL rather than a terminal path, so neither the command timeout nor the basic
     * credentials are applied. A malformed string makes the URI constructor throw
     * URISyntaxException.
     */
    fun execute(urlString: String): Properties =
            HttpClient(URI(urlString))
                    .get()
                    .expectPlainText()
                    .execute()
                    .asProperties()

    override suspend fun commissionTerminal(model: CommissioningViewModel) {
        HughesCommissioner().commission(model)
    }

    /**
     * Both values are read from the shared installation state. The site carrier must be a
     * HughesCarrier, or the cast throws ClassCastException, and the coordinates must already be
     * set.
     */
    override suspend fun configureTerminal() {
        api.configureTerminal(
                AmaApplication.instance.installationState!!.job.sit.carrier as HughesCarrier,
                AmaApplication.instance.installationState!!.coordinates!!
        )
    }

    override suspend fun executeRealignStartAntennaPointing() {
        api.startPointing(AmaApplication.instance.installationState!!.job.sit.carrier as HughesCarrier)
    }

    override fun executeRealignStopAntennaPointing() {
        api.stopPointing(AmaApplication.instance.installationState!!.job.sit.carrier as HughesCarrier)
    }

    /**
     * Success requires the reply to contain ResultCode=0; any other reply raises TaskException
     * with the localized failure text. A timeout is only logged, and the method then returns
     * normally.
     */
    override fun factoryReset() {
        try {
            if (!createClient()
                            .get(MODEM_FACTORY_RESET_PATH)
                            .execute()
                            .asString()
                            .contains("ResultCode=0")) {
                throw TaskException(rs.getString(R.string.failedfactoryreset))
            }
        } catch (e: TimeoutHttpClientException) {
            L.expected(e)
        }
    }

    /**
     * The reply body is read but not checked, so only an exception from the request signals
     * failure.
     */
    override fun reboot() {
        createClient().get(MODEM_REBOOT_PATH).execute().asString()
    }

    fun setCoordinates(coordinates: Coordinates) {
        api.setCoordinates(coordinates)
    }
}
