/*
 * Sends HTTP GET and POST requests relative to a base URI and returns the body as a Response, or
 * throws a typed exception for other status codes and I/O failures. The client holds credentials,
 * a default timeout and redirect policy set through chained setters. get and post create an inner
 * Request that copies the current timeout, collects query parameters, a payload and a content
 * type, and then calls back into the client's private execute. execute builds the URL and headers,
 * opens the connection (bound to a Wi-Fi network on newer Android when wifiOnly is set), writes
 * the body, reads the reply, logs both sides and maps the status code. A companion counter numbers
 * every request so that the request and response log events can be paired.
 */
package com.brinera.http

import android.os.Build
import android.util.Base64
import com.brinera.http.exception.AuthenticationHttpClientException
import com.brinera.http.exception.HttpClientException
import com.brinera.http.exception.MalformedResponseHttpClientException
import com.brinera.http.exception.RedirectHttpClientException
import com.brinera.http.exception.TimeoutHttpClientException
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import java.io.IOException
import java.io.InterruptedIOException
import java.io.OutputStreamWriter
import java.io.StringReader
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URI
import java.net.URL
import java.net.URLEncoder
import java.util.Properties
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

class HttpClient(val baseUrl: URI, val wifiOnly: Boolean = false) {

    enum class RequestMethod {
        POST, GET
    }

    companion object {
        /**
         * Shared by every client instance and incremented only under a lock on the companion in
         * execute, so concurrent requests get distinct ids starting at 0.
         */
        private var requestId = 0
    }

    private var apiKey = ""
    private var user = ""
    private var password = ""
    /**
     * Reset and then filled by each openConnection call, and read only to put the network name
     * into the request log.
     */
    private var networkInfo: NetworkInfo? = null

    /**
     * Copied into each Request when get or post creates it, so changing it later leaves requests
     * that already exist unchanged; 0 means no time limit for HttpURLConnection.
     */
    internal var timeout: Int = 0
    internal var followRedirects = true

    /**
     * If a bearer key is also set, execute writes its Authorization header last, so the bearer
     * value replaces the basic one.
     */
    fun authenticationBasic(user: String, password: String): HttpClient {
        this.user = user
        this.password = password
        return this
    }

    fun authenticationBearer(apiKey: String): HttpClient {
        this.apiKey = apiKey
        return this
    }

    fun timeout(timeout: Int): HttpClient {
        this.timeout = timeout
        return this
    }

    /**
     * Applied as instanceFollowRedirects; when it is false, a 307 reaches the status switch and
     * becomes a RedirectHttpClientException, while other redirect codes become a plain
     * HttpClientException.
     */
    fun followRedirects(yes: Boolean): HttpClient {
        followRedirects = yes
        return this
    }

    fun get(path: String): Request = Request(RequestMethod.GET, path, timeout)

    /**
     * An empty path with no query parameters requests the base URL unchanged.
     */
    fun get(): Request = Request(RequestMethod.GET, "", timeout)

    fun post(): Request = Request(RequestMethod.POST, "", timeout)

    fun post(path: String): Request = Request(RequestMethod.POST, path, timeout)

    /**
     * As an inner class it reads the outer client's credentials and redirect setting when execute
     * runs, not when the request is built.
     */
    inner class Request(val method: RequestMethod, internal val path: String, internal var timeout: Int) {
        internal var payload: Any? = null
        // Sent as the Content-Type header only for POST, and also used by logResponse to decide
        // whether to pretty-print the reply.
        internal var contentType = "text/plain"
        // Insertion order is kept, so the query string follows the order of queryParam calls;
        // reusing a name replaces its value.
        internal var queryParams = LinkedHashMap<String, String>()

        fun timeout(timeout: Int): Request {
            this.timeout = timeout
            return this
        }

        fun queryParam(name: String, value: String): Request {
            queryParams[name] = value
            return this
        }

        fun payload(payload: JSONArray): Request {
            this.payload = payload
            return expectJson()
        }

        fun payload(payload: JSONObject): Request {
            this.payload = payload
            return expectJson()
        }

        // Values are sent through toString and URL-encoded as UTF-8 together with their keys, e.g.
        // {"a":"x y"} gives a=x+y.
        fun payload(payload: Map<String, Any>): Request {
            this.payload = payload
            contentType = "application/x-www-form-urlencoded"
            return this
        }

        fun payload(payload: String): Request {
            this.payload = payload
            return expectPlainText()
        }

        // Builds a single-part multipart body as one String with a fixed boundary; a later payload
        // call replaces both this body and the content type.
        fun file(variableName: String, fileName: String, fileContents: String): Request {
            contentType = "multipart/form-data;boundary=*****"
            payload = "--*****\nContent-Disposition: form-data; name=\"${variableName}\"; filename=\"${fileName}\"\nContent-Type: application/octet-stream\n\n${fileContents}\n--*****--\n"
            return this
        }

        // Sets only the content type of the outgoing request; nothing here checks the reply's
        // type.
        fun expectJson(): Request {
            contentType = "application/json"
            return this
        }

        fun expectPlainText(): Request {
            contentType = "text/plain"
            return this
        }


        fun execute(): Response {
            return this@HttpClient.execute(this)
        }
    }

    inner class Response(val code: Int, private val content: String, val headers: LinkedHashMap<String, String>) {

        fun asString(): String {
            return content
        }

        /**
         * Can return a JSONObject, a JSONArray, a String, a Number, a Boolean or JSONObject.NULL,
         * depending on the first value in the body.
         */
        fun asJson(): Any {
            return try {
                JSONTokener(content).nextValue()
            } catch (e: JSONException) {
                throw MalformedResponseHttpClientException("Expected JSON.", e, content)
            }
        }

        fun asJsonObject(): JSONObject {
            try {
                return JSONObject(content)
            } catch (e: JSONException) {
                throw MalformedResponseHttpClientException("Expected JSON object", e, content)
            }
        }

        fun asJsonArray(): JSONArray {
            try {
                return JSONArray(content)
            } catch (e: JSONException) {
                throw MalformedResponseHttpClientException("Expected JSON array.", e, content)
            }
        }

        /**
         * The HTML test is case-sensitive and needs both "<html" and "<head" to appear.
         */
        fun asProperties(): Properties {
            if (content.contains("<html") && content.contains("<head")) {
                throw MalformedResponseHttpClientException("Expected properties format, got HTML.", content)
            }
            return try {
                val properties = Properties()
                properties.load(StringReader(content))
                properties
            } catch (e: IllegalArgumentException) {
                throw MalformedResponseHttpClientException("Invalid characters in response.", e)
            }
        }
    }

    /**
     * When the request was sent as JSON, the reply is re-indented by two spaces for the log; if
     * parsing fails, the raw body is logged.
     */
    private fun logResponse(request: Request, response: Response, fullUrl: URI, requestId: Int) {
        var headers = ""
        response.headers.forEach { h -> headers += "${h.key}: ${h.value}\n" }
        var content = response.asString()
        if ("application/json" == request.contentType) {
            try {
                val payload = JSONTokener(response.asString()).nextValue()
                if (payload is JSONObject) content = payload.toString(2)
                else if (payload is JSONArray) content = payload.toString(2)
            } catch (e: JSONException) {
            }
        }
        L.event(
            L.Event.NETWORK_RESPONSE, linkedMapOf(
                "url" to "$fullUrl",
                "code" to "${response.code}",
                "headers" to headers,
                "body" to content,
                "requestId" to requestId,
            )
        )
    }

    private fun openConnection(url: URL): HttpURLConnection {
        // Cleared first so that a request without Wi-Fi binding does not log the network name of
        // an earlier request.
        networkInfo = null
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && wifiOnly) {
            val networkInfo = AmaApplication.instance.networkProvider.networkInfo
            // This IOException is caught in execute and wrapped in an HttpClientException.
            if (networkInfo == null) throw IOException("Not connected to Wi-Fi.")
            else {
                this.networkInfo = networkInfo
                networkInfo.network.openConnection(url) as HttpURLConnection
            }
        } else {
            url.openConnection() as HttpURLConnection
        }
    }

    private fun execute(request: Request): Response {
        // The post-increment returns the old value, so the first request gets id 0.
        val requestId = synchronized(HttpClient) { HttpClient.requestId++ }
        // For example, params q="a b" and n="1" give "?q=a+b&n=1".
        val queryParams = if (request.queryParams.isNotEmpty()) "?" + request.queryParams.map { (key, value) ->
            "${URLEncoder.encode(key, "UTF-8")}=${URLEncoder.encode(value, "UTF-8")}"
        }.joinToString("&") else ""
        // Without a path or query the base URL itself is requested: resolving "" would drop its
        // last segment and its query.
        val fullUrl = if (request.path + queryParams == "") baseUrl else baseUrl.resolve(request.path + queryParams)
        val headers = LinkedHashMap<String, String>()
        headers["Connection"] = "close"
        if (request.method == RequestMethod.POST) {
            headers["Content-Type"] = request.contentType
        }
        if (user.isNotEmpty()) {
            // For example, user "u" and password "p" give "Basic dTpw".
            val bytes = "$user:$password".toByteArray(Charsets.UTF_8)
            val encoded = Base64.encode(bytes, Base64.NO_WRAP)
            val headerValue = "Basic " + String(encoded, Charsets.UTF_8)
            headers["Authorization"] = headerValue
        }
        if (apiKey.isNotEmpty()) {
            headers["Authorization"] = "Bearer $apiKey"
        }
        var headerDump = ""
        headers.forEach { h ->
            // Credentials are kept out of the log
            val value = if (h.key == "Authorization") "***" else h.value
            headerDump += "${h.key}: $value\n"
        }
        // Kept outside the try so that the finally block can disconnect even when a step after
        // opening fails.
        var openedConnection: HttpURLConnection? = null
        return try {

            val url = fullUrl.toURL()

            val connection = openConnection(url)
            openedConnection = connection
            // Both limits use the request's own timeout, which applies to the connect and to each
            // read.
            connection.connectTimeout = request.timeout
            connection.readTimeout = request.timeout
            connection.instanceFollowRedirects = followRedirects
            L.event(
                L.Event.NETWORK_REQUEST, linkedMapOf(
                    "method" to request.method.toString(),
                    "url" to "$fullUrl",
                    "headers" to headerDump,
                    "body" to "${request.payload}",
                    "requestId" to requestId,
                    "networkName" to networkInfo?.name,
                )
            )
            val payload = if (request.method == RequestMethod.POST) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                // An empty String or ByteArray leaves payload null, so no body is written; a POST
                // whose payload was never set ends in the IllegalArgumentException branch, which
                // the IOException handlers below do not catch.
                when (val it = request.payload) {
                    is ByteArray -> if (it.isNotEmpty()) it else null
                    is JSONArray -> it.toString()
                    is JSONObject -> it.toString()
                    is String -> if (it.isNotEmpty()) it else null
                    is Map<*, *> -> it.map { map -> "${URLEncoder.encode(map.key as String, "UTF-8")}=${URLEncoder.encode("${map.value}", "UTF-8")}" }
                        .joinToString("&")

                    else -> throw IllegalArgumentException("Unsupported payload type: $it")
                }
            } else {
                connection.requestMethod = "GET"
                null
            }
            // Request properties must be set before the output stream is opened, because
            // HttpURLConnection rejects them once the connection is established.
            headers.forEach {
                connection.setRequestProperty(it.key, it.value)
            }
            if (payload != null) {
                val stream = connection.outputStream
                when (payload) {
                    is ByteArray -> stream.write(payload)
                    is String -> OutputStreamWriter(stream, "UTF-8").also {
                        it.write(payload)
                        it.flush()
                        it.close()
                    }
                }
                stream.flush()
                stream.close()
            }

            // This has no effect when writing the body has already connected.
            connection.connect()

            // Reading the code sends the request if that has not happened yet and waits for the
            // status line.
            val code = connection.responseCode

            var content = ""
            try {
                // For error statuses getInputStream throws, so the error stream is read instead;
                // if that also fails, the content stays empty.
                content = connection.inputStream.reader().readText()
            } catch (e: Exception) {
                try {
                    content = connection.errorStream.reader().readText()
                } catch (e: Exception) {
                }
            }
            // Only the first value of each header is kept, and the null key that holds the status
            // line is skipped.
            val responseHeaders = LinkedHashMap<String, String>(connection.headerFields.size)
            connection.headerFields.forEach { h ->
                val key = h.key
                if (key == null) return@forEach
                val value = h.value[0]
                responseHeaders[key] = value
            }

            connection.disconnect()
            val response = Response(code, content, responseHeaders)
            // Every reply is logged before its status is checked, so failed calls are logged as
            // well.
            logResponse(request, response, fullUrl, requestId)

            // Only 200 returns a Response; every other code is turned into an exception.
            when (code) {
                HttpURLConnection.HTTP_OK -> {
                    return response
                }

                HttpURLConnection.HTTP_UNAUTHORIZED -> {
                    throw AuthenticationHttpClientException("Wrong username or password")
                }

                307 -> {
                    // Location may be null if the header is missing, and the exception carries
                    // that value.
                    val location = connection.headerFields["Location"]?.first()
                    throw RedirectHttpClientException("Request redirected to $location", location)
                }

                else -> {
                    throw HttpClientException("Not 200 response code: $code", code)
                }
            }

        } catch (e: SocketTimeoutException) {
            // A timeout during connect or read is logged and rethrown as
            // TimeoutHttpClientException.
            L.event(L.Event.NETWORK_EVENT, linkedMapOf("event" to e.message, "url" to "${fullUrl}"), e)
            throw TimeoutHttpClientException(e.message, e)
        } catch (e: InterruptedIOException) {
            // Other interrupted I/O is passed on unwrapped
            throw e
        } catch (e: IOException) {
            L.event(L.Event.NETWORK_EVENT, linkedMapOf("event" to e.message, "url" to "${fullUrl}"), e)
            // An HttpClientException that lands in this handler is logged and rethrown unchanged;
            // any other IOException is wrapped together with its message.
            if (e is HttpClientException) throw e
            else throw HttpClientException(e.message, e)
        } finally {
            // The connection is disconnected on every path, including after the disconnect already
            // done on success.
            openedConnection?.disconnect()
        }
    }
}
