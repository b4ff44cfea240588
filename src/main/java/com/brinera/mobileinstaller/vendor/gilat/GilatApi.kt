/*
 * Talks to a Gilat terminal's CGI endpoints through clients from
 * GilatImplementation.createClient(). It covers three jobs: starting antenna pointing, running the
 * installation profile steps, and reading status into a TerminalInfo. configureTerminal sends its
 * requests in a fixed sequence: step 1, location, install status read, profile, then step 2. Any
 * rejected step or empty reply aborts that sequence with a TaskException. getTerminalInfo makes at
 * most two requests, and the requested scopes decide which endpoints are called.
 */
package com.brinera.mobileinstaller.vendor.gilat

import com.brinera.http.exception.MalformedResponseHttpClientException
import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.AppConstants
import com.brinera.mobileinstaller.model.GilatCarrier
import com.brinera.mobileinstaller.task.TaskException
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalInfoFetcher
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalInfoFetcher.Scope.COMMISSIONING_STATUS
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalInfoFetcher.Scope.MAC_ADDRESS
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalInfoFetcher.Scope.MODEL
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalInfoFetcher.Scope.RX_TX
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalInfoFetcher.Scope.SERIAL_NUMBER
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalInfoFetcher.Scope.SIGNAL_LEVEL
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalInfoFetcher.Scope.SOFTWARE_VERSION
import com.brinera.mobileinstaller.vendor.TerminalInfo
import org.json.JSONException
import org.json.JSONObject

class GilatApi {

    /**
     * Fixed profile keys that configureTerminal appends to every instpro payload; the HashMap
     * gives them no fixed order in the payload.
     */
    private val gilatLNBMap = HashMap<String, String>()

    init {
        // Fixed LNB/BUC settings sent with the installation profile
        gilatLNBMap["pro_adv_lnblo"] = "18250000"
        gilatLNBMap["pro_adv_clustergroup"] = "1"
        gilatLNBMap["pro_buclo"] = "27700000"
        gilatLNBMap["pro_10Mhz"] = "1"
        gilatLNBMap["pro_audio"] = "1"
        gilatLNBMap["pro_opmode"] = "1"
    }

    fun startPointing() {
        val resCheck = GilatImplementation.createClient().get("/cgi-bin/startpoining/")
                .expectJson()
                .execute()
                .asJsonObject()
        // Any res other than 1 aborts with a TaskException.
        val res = resCheck.getInt("res")
        if (res != 1) {
            throw TaskException("Failed to start antenna: pointing res=$res expected 1")
        }
    }

    @Throws(MalformedResponseHttpClientException::class, TaskException::class, JSONException::class)
    suspend fun configureTerminal(carrier: GilatCarrier,
            sitTextId: String) {
        // The terminal must acknowledge step 1 with res=1 before the location and profile requests
        // are sent.
        val res = GilatImplementation.createClient().post("/cgi-bin/inststep/").payload("step=1").execute().asJsonObject().getInt("res")
        if (res != 1) {
            throw TaskException("Failed to set step=1")
        }
        val response = GilatImplementation.createClient().post("/cgi-bin/instlocation/").payload("loc=${AppConstants.GILAT_LOCATION_CODE}&cluster=" + carrier.cluster).execute().asString()
        // Only emptiness of the reply is checked; its content is not parsed.
        if (response.isEmpty()) {
            throw TaskException("Fail to fetch terminal data.")
        }

        // The returned install code is discarded, but the call still aborts configuration if the
        // status request fails or has no "install" field.
        loadInstallCode()

        val cpeId = formatGilatSitId(sitTextId)
        var setPayload = "pro_mgid=2"
        setPayload += "&pro_terminal=$cpeId"
        // The product is a Double appended as text, so whole values carry ".0"; for example, a
        // frequency of 1250.5 becomes 1250500.0.
        setPayload += "&pro_ob_freq=" + carrier.frequency * 1000.0
        setPayload += "&pro_ob_symbolrate=" + carrier.symbolRate * 1000.0

        for (key in gilatLNBMap.keys) {
            setPayload += "&$key=" + gilatLNBMap[key]
        }

        val instpro = GilatImplementation.createClient().post("/cgi-bin/instpro/").payload(setPayload).execute().asString()
        if (instpro.isEmpty()) {
            throw TaskException("Fail to fetch terminal data.")
        }

        // Step 2 ends configuration; GilatCommissioner continues with step 3.
        val step2 = GilatImplementation.createClient().post("/cgi-bin/inststep/").payload("step=2").execute().asJsonObject().getInt("res")
        if (step2 != 1) {
            throw TaskException("Failed to set step=2")
        }
    }

    /**
     * Replaces dashes with zeros and drops leading zeros.
     *
     * @param sitId The complete sit id.
     */
    private fun formatGilatSitId(sitId: String): String {
        // Worked examples: "12-345" becomes "120345", while "00-12" becomes "00012" and then 12;
        // any other non-digit character throws NumberFormatException.
        return "" + sitId.replace("-", "0").toLong()
    }

    @Throws(MalformedResponseHttpClientException::class, JSONException::class)
    private fun loadInstallCode(): Int {
        val res = GilatImplementation.createClient().get("/cgi-bin/status/")
                .expectJson()
                .execute()
                .asJsonObject()
        // getInt throws JSONException when the status lacks "install".
        return res.getInt("install")
    }

    @Throws(MalformedResponseHttpClientException::class)
    fun getTerminalInfo(vararg scope: TerminalInfoFetcher.Scope): TerminalInfo {
        var scopes = scope
        // Passing no scopes means every scope is fetched.
        if (scopes.isEmpty()) {
            scopes = TerminalInfoFetcher.Scope.values()
        }

        val terminalInfo = TerminalInfo(Vendor.GILAT)

        // These four scopes are served by modemstatus and the next four by modeminfo, so asking
        // for COMMISSIONING_STATUS triggers both requests.
        if (scopes.contains(SIGNAL_LEVEL) ||
                scopes.contains(COMMISSIONING_STATUS) ||
                scopes.contains(MODEL) ||
                scopes.contains(RX_TX)) {
            val modemstatus: JSONObject = GilatImplementation.createClient().get("/cgi-bin/modemstatus/").expectJson().execute().asJsonObject()
            try {
                // A missing or non-numeric rx value falls back to 0.0 instead of failing the whole
                // fetch.
                val esno = modemstatus.getDouble("rx")
                terminalInfo.esno = esno
            } catch(e: JSONException) {
                terminalInfo.esno = 0.0
            }

            // The model name and catalog model are fixed for this vendor, not read from the
            // terminal.
            terminalInfo.modelName = "Sky Edge II-c Gemini"
            terminalInfo.model = AmaApplication.instance.dataService.getModelByIdentifier("GILAT_GEMINI")

            if (modemstatus.has("leds")) {
                val leds: JSONObject = modemstatus.getJSONObject("leds")
                if (leds.has("rx") && leds.has("tx")) {
                    // The LED codes are stored as text and set only when both rx and tx are
                    // present.
                    terminalInfo.rxCode = "" + leds.getInt("rx")
                    terminalInfo.txCode = "" + leds.getInt("tx")
                }
            }
            // Unlike rx, a missing qstatus throws; a value of 0 marks the terminal commissioned.
            val qstatus: Int = modemstatus.getInt("qstatus")
            terminalInfo.isCommissioned = qstatus == 0
            terminalInfo.guiInfo = GilatImplementation.qstatusToString(qstatus)
        }
        if (scopes.contains(SERIAL_NUMBER) || scopes.contains(COMMISSIONING_STATUS) || scopes.contains(
                MAC_ADDRESS) || scopes.contains(SOFTWARE_VERSION)) {
            val modeminfo: JSONObject = GilatImplementation.createClient().get("/cgi-bin/modeminfo/").expectJson().execute().asJsonObject()
            terminalInfo.serialNumber = modeminfo.getString("serial")
            terminalInfo.softwareVersion = modeminfo.getString("oper")
            // getString throws if cpeid is absent; when it is present but blank, the lines below
            // reset it to null.
            terminalInfo.sitTextId = modeminfo.getString("cpeid")

            val cpeId: String = modeminfo.optString("cpeid")
            if (cpeId.isBlank()) {
                terminalInfo.sitTextId = null
            }

            val mac: String = modeminfo.optString("mac")
            // A blank MAC address is stored as null.
            terminalInfo.macAddress = if (mac.isBlank()) null else mac
        }

        return terminalInfo
    }
}
