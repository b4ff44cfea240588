/*
 * Keeps one session with the backend's XML-RPC service: connect logs in and stores the session id
 * and latest app version from the login command, execute puts that id before a command's
 * parameters and stores the raw reply on the command, and close logs out. Each call builds a new
 * client for the backend URL detected at that moment. A non-null sessionId means connected, so
 * execute fails until connect succeeds, and close clears it even if logout throws.
 */
package com.brinera.connection

import com.brinera.commands.OssCommand
import com.brinera.exception.CommandException
import com.brinera.exception.ConnectionException
import com.brinera.mobileinstaller.client.AmaBackendClient
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.report.oss.LoginCommand
import com.brinera.mobileinstaller.report.oss.LogoutCommand
import de.timroes.axmlrpc.XMLRPCClient
import de.timroes.axmlrpc.XMLRPCException
import org.json.JSONException
import java.io.Closeable
import java.net.MalformedURLException
import java.net.URL
import java.util.Vector

/**
 * Connection to the OSS web services.
 */
class OssConnection : Closeable {
    // Must be NULL if not connected.
    private var sessionId: String? = null
    /**
     * Read once when the connection is constructed and sent with every call.
     */
    private val userAgent = AmaApplication.instance.getUserAgentString()
    var latestAmaVersionString: String? = null
    var latestAmaVersionCode: Int? = null

    /**
     * Disconnects from OSS, even if the LogoutCommand fails.
     */
    override fun close() {
        if (sessionId == null) {
            return
        }
        //  No error handling for logging out.
        try {
            val logout = LogoutCommand()
            // Logout sends only the session id, not parameters of its own.
            logout.rawResult = this.call(logout.serviceId, *arrayOf(sessionId!!))
            logout.processResult()
        } catch (e: Exception) {
            L.expected(e)
        }
        sessionId = null
    }

    /**
     * Performs a login.
     */
    @Throws(XMLRPCException::class, MalformedURLException::class)
    fun connect(username: String, password: String) {
        val login =
            LoginCommand(username, password, AmaApplication.instance.getPhoneIdentifier())
        login.rawResult =
            this.call(login.serviceId, *arrayOf("no_session", username, password))
        // If processResult throws, the fields below are not assigned and sessionId keeps its
        // previous value.
        login.processResult()
        this.sessionId = login.sessionId
        this.latestAmaVersionString = login.latestAmaversionString
        this.latestAmaVersionCode = login.latestAmaversionCode
    }

    @Throws(
        CommandException::class,
        ConnectionException::class,
        MalformedURLException::class,
        JSONException::class
    )
    /**
     * Only sends the call and stores rawResult; processResult is not called, so an Error entry in
     * the reply is not raised here.
     */
    fun execute(command: OssCommand) {
        if (!this.isConnected) {
            throw CommandException("Service requires previous authentication.")
        }
        try {
            val parameters = Vector<Any?>()
            // The session id goes first, so a command whose parameters are [a, b] is sent as
            // [sessionId, a, b].
            parameters.add(this.sessionId)
            parameters.addAll(command.getParameters())
            command.rawResult = this.call(command.serviceId, *(parameters.toTypedArray()))
        } catch (e: XMLRPCException) {
            // The new message is the command name, a colon and the client's message, with the
            // original kept as cause.
            throw ConnectionException(command.name + ":" + e.message, e)
        }
    }

    @Throws(
        XMLRPCException::class,
        MalformedURLException::class
    )
    private fun call(method: String, vararg params: Any?): Any {
        val client = XMLRPCClient(this.rpcUrl)
        System.out.println("OssCon call: " + this.rpcUrl.path)
        System.out.println("OssCon call: " + method)
        client.setUserAgentString(userAgent)
        return client.call(method, *params)
    }

    @get:Throws(MalformedURLException::class)
    private val rpcUrl: URL
        get() {
            val backend = AmaBackendClient.Util.detectBackendUrl()
            // Last element must end in /
            return URL(backend.toURL(), AmaBackendClient.Path.RPC)
        }

    private val isConnected: Boolean
        get() = this.sessionId != null
}
