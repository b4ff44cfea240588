/*
 * Talks to the backend over HttpClient for login, data and job downloads, site lookups and the
 * multi-VLAN switch. Every public call builds a fresh client through createBackendClient. That
 * client asks ConnectivityChecker for one of the environment's backend URLs, sets the long timeout
 * and adds basic auth when the app holds a username. authenticate runs the reply through
 * processVersionPolicy, then throwIfError, and only then reads the token.
 */
package com.brinera.mobileinstaller.client

import com.brinera.http.ConnectivityChecker
import com.brinera.http.HttpClient
import com.brinera.http.exception.MalformedResponseHttpClientException
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.service.versionpolicy.AppVersionChecker
import com.brinera.mobileinstaller.service.versionpolicy.VersionPolicyStatus
import com.brinera.util.toDate
import java.net.ConnectException
import java.net.URI
import java.text.ParseException
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONException
import org.json.JSONObject

@Singleton
class AmaBackendClient @Inject constructor() {
    /**
     * Filled by the component inject call in init; processVersionPolicy needs it, and reading it
     * before that would throw.
     */
    @Inject
    lateinit var appVersionChecker: AppVersionChecker

    init {
        AmaApplication.instance.component.inject(this)
    }

    @Throws(ApiException::class, MalformedResponseHttpClientException::class, ParseException::class, JSONException::class)
    fun authenticate(ossUser: String, ossPassword: String): AuthenticationResponse {
        val backendClient = createBackendClient()
        // Only the login is trimmed; the password is sent exactly as typed, together with a fixed
        // versionCode that getData also sends.
        val payload = mapOf("login" to ossUser.trim(), "password" to ossPassword, "versionCode" to 246)
        val json = backendClient
            .post(Path.AUTHENTICATE)
            .payload(payload)
            .execute()
            .asJsonObject()
        // The policy is applied first, so a reply carrying both a version and an error still
        // updates the checker before ApiException is thrown; a reply with neither an error nor a
        // token fails in fromJson with JSONException.
        processVersionPolicy(json)
        throwIfError(json)
        return AuthenticationResponse.fromJson(json)
    }

    @Throws(MalformedResponseHttpClientException::class)
    fun getData(): JSONObject {
        // There is no version or error handling here, so an error object in the reply reaches the
        // caller inside the returned JSON.
        return createBackendClient()
            .post(Path.GET_DATA)
            .expectJson()
            .payload(mapOf("versionCode" to 246))
            .execute()
            .asJsonObject()
    }

    @Throws(MalformedResponseHttpClientException::class)
    fun getJobs(token: String): JSONObject {
        return createBackendClient()
            .post(Path.GET_JOBS)
            .payload(mapOf("token" to token))
            .execute()
            .asJsonObject()
    }

    /**
     * Reads the data object of the GET reply; a missing data, textId or flag key throws
     * JSONException.
     */
    fun sitInfo(sitTextId: String): SitInfo {
        val data = createBackendClient()
            .get("newtecSitInfo")
            .queryParam("sit_text_id", sitTextId)
            .execute()
            .asJsonObject().getJSONObject("data")

        val textId = data.getString("textId")
        val isMultiVlanConfiguration = data.getBoolean("isMultiVlanConfiguration")
        val isMultiVlanEnabled = data.getBoolean("isMultiVlanEnabled")

        return SitInfo(textId, isMultiVlanConfiguration, isMultiVlanEnabled)
    }

    /**
     * Sends the flag as the string "1" or "0"; the reply body is not inspected.
     */
    fun setMultiVlan(sitTextId: String, enabled: Boolean) {
        createBackendClient()
            .post("newtecEnableMultiVlan")
            .payload(
                mapOf(
                    "sit_text_id" to sitTextId,
                    "enable" to if (enabled) "1" else "0"
                )
            )
            .execute()
    }

    private fun createBackendClient(): HttpClient {
        // Each request re-runs the connectivity probe, so every call can wait on it before
        // sending.
        val url = Util.detectBackendUrl()
        val client = HttpClient(url)
            .timeout(Timeout.LONG);
        // With an empty username the request goes out without credentials.
        if (AmaApplication.instance.username.isNotEmpty()) {
            client.authenticationBasic(AmaApplication.instance.username, AmaApplication.instance.password)
        }
        return client
    }

    @Throws(ApiException::class, JSONException::class)
    private fun throwIfError(json: JSONObject) {
        // An error object must hold string message and code values, otherwise JSONException is
        // thrown in place of ApiException.
        if (!json.has("error")) {
            return
        }

        val error = json.getJSONObject("error")
        val errorMessage = error.getString("message")
        val errorCode = error.getString("code")
        throw ApiException(errorMessage, errorCode)
    }

    object Path {
        const val AUTHENTICATE = "authenticate"
        const val GET_DATA = "data"
        const val GET_JOBS = "jobs"
        const val RPC = "rpc"
    }

    object Timeout {
        const val LONG = 60 * 1000
    }

    object Util {
        fun detectBackendUrl(): URI {
            val backendUrls = mutableListOf<URI>()
            backendUrls.addAll(AmaApplication.instance.environment.backendUrlList)

            val connectivityTimeout = 10000
            val fastestBackendUrl = ConnectivityChecker.hasAnyConnectivity(backendUrls, connectivityTimeout)
            // Null means the checker returned no URL, so the call ends in ConnectException.
            if (fastestBackendUrl != null) {
                return fastestBackendUrl
            }

            throw ConnectException(
                "Could not connect to AMA Backend. Please check your Internet connection."
            )
        }
    }

    @Throws(ParseException::class, JSONException::class)
    private fun processVersionPolicy(response: JSONObject) {
        // Without a version block the checker keeps its current policy.
        if (!response.has("version")) {
            return
        }

        val version = response.getJSONObject("version")
        val oldestSupportedVersion = version.getJSONObject("oldestSupported")
        // A JSON null end date becomes null; otherwise toDate parses the string and may throw
        // ParseException.
        val endOfSupportDate = if (oldestSupportedVersion.isNull("endOfSupportDate")) {
            null
        } else {
            oldestSupportedVersion.getString("endOfSupportDate").toDate()
        }
        appVersionChecker.updatePolicy(VersionPolicyStatus.ofIdentifier(version.getString("updatePolicy")), endOfSupportDate)
    }
}
