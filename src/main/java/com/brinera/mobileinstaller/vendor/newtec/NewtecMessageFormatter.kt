/*
 * Renders a terminal message JSON object as text by putting its Arguments into the TextId
 * placeholders, and recurses for nested message objects.
 */
package com.brinera.mobileinstaller.vendor.newtec

import org.json.JSONObject

class NewtecMessageFormatter {
    companion object {
        fun format(message: JSONObject): String {
            if (message.has("Arguments")) {
                var formattedMessage = message.getString("TextId")
                val messageArguments = message.getJSONArray("Arguments")

                for (i in 0 until messageArguments.length()) {
                    val argument = if (messageArguments[i] is JSONObject) {
                        format(messageArguments.getJSONObject(i))
                    } else {
                        messageArguments.getString(i)
                    }
                    // Placeholder {i} takes argument i. For example, TextId "Lock {0} on {1}" with
                    // Arguments ["A","B"] gives "Lock A on B".
                    formattedMessage = formattedMessage.replace("{$i}", argument)
                }
                return formattedMessage
            }
            if (message.has("TextId")) {
                return message.getString("TextId")
            }
            // Reached only when both TextId and Arguments are absent.
            return "No error details available."
        }
    }
}
