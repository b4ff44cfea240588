@file:JvmName("DataServiceKt")

package com.brinera.mobileinstaller.model

import org.json.JSONArray

inline fun<reified T> JSONArray.toList():List<T> {
    return (0 until this.length()).map {
        // Because T is reified, the cast is checked, and a wrong element type throws
        // ClassCastException.
        this.get(it) as T
    }
}
