/*
 * Transceiver that also holds the two JSON objects oduSettings and oduSettings2, kept exactly as
 * given.
 */
package com.brinera.mobileinstaller.model

import com.brinera.mobileinstaller.Vendor
import org.json.JSONObject

class NewtecTransceiver(identifier: String,
                        name: String,
                        vendor: Vendor,
                        val oduSettings: JSONObject, val oduSettings2: JSONObject)
    : Transceiver(identifier, name, vendor)
