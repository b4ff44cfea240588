/*
 * Holds the session token from the login reply; fromJson throws JSONException when "token" is
 * missing.
 */
package com.brinera.mobileinstaller.client

import org.json.JSONException
import org.json.JSONObject

class AuthenticationResponse(
    val token: String
) {
    companion object {
        @Throws(JSONException::class)
        fun fromJson(json: JSONObject): AuthenticationResponse {
            return AuthenticationResponse(
                token = json.getString("token")
            )
        }
    }
}
