package com.brinera.mobileinstaller.vendor.newtec

import com.brinera.http.HttpClient
import com.brinera.http.exception.HttpClientException
import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.vendor.ModemUrlProvider
import java.io.File
import java.net.URI
import javax.inject.Inject
import org.json.JSONObject

/**
 * Sends commands to the modem as JSON over HTTP: POST API_PATH with {"Command", "Params"} and a
 * reply {"RequestResult", "RequestData" or "Message"}. Without a provider the address is read on
 * every call from installationState.terminalIp, as for the other vendors.
 */
class NewtecConnection(private val modemUrlProvider: ModemUrlProvider?) {

    @Inject
    constructor() : this(null)

    companion object {
        const val API_PATH = "/api"
        const val SOFTWARE_UPLOAD_PATH = "/software"
        const val COMMAND_TIMEOUT = 30000
        const val PROBE_TIMEOUT = 1000
    }

    /**
     * Returns the reply's RequestData: a JSONObject, or a String for GetInstallationState. Transport
     * failures throw HttpClientException, errors reported by the modem NewtecException.
     */
    @Throws(HttpClientException::class, NewtecException::class)
    fun execute(command: String, params: Map<String, Any?>? = null, probe: Boolean = false): Any? {
        val request = JSONObject()
            .put("Command", command)
            .put("Params", JSONObject(params ?: emptyMap<String, Any?>()))
        val reply = HttpClient(modemUrlProvider?.provide(Vendor.NEWTEC_DIALOG) ?: AmaApplication.instance.installationState!!.terminalIp!!)
            .timeout(if (probe) PROBE_TIMEOUT else COMMAND_TIMEOUT)
            .post(API_PATH)
            .payload(request)
            .execute()
            .asJsonObject()
        return requestData(reply)
    }

    /**
     * Posts the software image as raw bytes; the modem stores it in its alternate bank.
     */
    @Throws(HttpClientException::class, NewtecException::class)
    fun uploadSoftwareFile(file: File, ip: String) {
        val request = HttpClient(URI(ip)).post(SOFTWARE_UPLOAD_PATH)
        request.contentType = "application/octet-stream"
        request.payload = file.readBytes()
        requestData(request.execute().asJsonObject())
    }

    private fun requestData(reply: JSONObject): Any? = when (reply.optString("RequestResult")) {
        "Success" -> reply.opt("RequestData")
        "InvalidPassword" -> throw InvalidPasswordNewtecException()
        else -> throw NewtecException(reply.optString("Message"))
    }
}
