/*
 * Base for one backend call, sent to the method named by serviceId with the arguments from
 * getParameters; processResult turns an Error entry in a map result into an exception.
 */
package com.brinera.commands

import com.brinera.exception.CommandException
import org.json.JSONException
import java.util.HashMap
import java.util.Vector

/**
 * Abstract base class representing a single web service/API call.
 */
abstract class OssCommand(name: String, val serviceId: String) :
    Command(name) {
    var status: Boolean = false
        protected set
    var message: String? = null
        protected set

    override fun processResult() {
        val result = rawResult
        if (result is HashMap<*, *>) {
            val response =
                result as HashMap<String, Any>
            // The Error value is cast to String and becomes the message; non-map results and maps
            // without this key return with no effect here.
            if (response.containsKey("Error")) {
                throw CommandException(response["Error"] as String)
            }
        }
    }

    @Throws(JSONException::class)
    abstract fun getParameters(): Vector<out Any?>
}
