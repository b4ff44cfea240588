/*
 * Sends the username, password and phone identifier as an OssCommand, then reads a session id and
 * the latest version string and code out of a map result.
 */
package com.brinera.mobileinstaller.report.oss

import com.brinera.commands.OssCommand

import java.util.Vector

class LoginCommand(
    private val username: String,
    private val password: String,
    private val phoneIdentifier: String
) : OssCommand("OSS Login", "user.login") {

    /**
     * Stays null until processResult sees a map result, and only this class can set it.
     */
    var sessionId: String? = null
        private set

    var latestAmaversionString: String? = null
        private set

    var latestAmaversionCode: Int? = null
        private set

    override fun getParameters(): Vector<Any> {
        return Vector<Any>().apply {
            this.add(username)
            this.add(password)
            this.add(phoneIdentifier)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun processResult() {
        super.processResult()

        // A missing key or a value of another type makes the casts below throw.
        if (rawResult is HashMap<*, *>) {
            this.sessionId = (rawResult as HashMap<String, Any>)["sessid"] as String

            this.latestAmaversionString = ((rawResult as HashMap<String, Any>)["ama"] as HashMap<String, Any>)["versionString"] as String

            // The code arrives as a string and is parsed, so "42" becomes 42, and a non-numeric
            // string makes toInt throw.
            this.latestAmaversionCode = (((rawResult as HashMap<String, Any>)["ama"] as HashMap<String, Any>)["versionCode"] as String).toInt()
        }
    }
}
