/*
 * Extension helpers that copy org.json objects and arrays into Kotlin collections and parse UTC
 * date and date-time strings into Date.
 */
package com.brinera.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Throws(JSONException::class)
fun JSONObject.toMap(): Map<String, Any?> {
    // Copies only the top level: nested JSONObject or JSONArray values and JSONObject.NULL are
    // stored unchanged, not converted.
    val map: MutableMap<String, Any?> = HashMap(length())

    for (key in keys()) {
        map[key] = get(key)
    }
    return map
}

@Throws(JSONException::class)
inline fun <reified T : Any> JSONArray.toList(): List<T> {
    val list = ArrayList<T>(length())
    for (i in 0 until length()) {
        // T is reified, so this cast is checked at runtime and an element of another type throws
        // ClassCastException.
        list += get(i) as T
    }
    return list
}

@Throws(ParseException::class)
fun String.toDate(): Date {
    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    // With UTC set, the parsed day starts at midnight UTC whatever the device time zone is.
    sdf.timeZone = TimeZone.getTimeZone("UTC")

    return sdf.parse(this)!!
}

@Throws(ParseException::class)
fun String.toDateTime(): Date {
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    sdf.timeZone = TimeZone.getTimeZone("UTC")

    return sdf.parse(this)!!
}
