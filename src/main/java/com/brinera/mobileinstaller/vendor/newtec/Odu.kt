/*
 * Mutable ODU record holding an optional modem-side id, a description and two JSON payloads.
 */
package com.brinera.mobileinstaller.vendor.newtec

import org.json.JSONObject

class Odu(
    var idOnModem: Int?,
    var description: String,
    var data: JSONObject,
    var data2: JSONObject,
)
