/*
 * Model data whose toString returns only name, so string conversion shows the name alone.
 */
package com.brinera.mobileinstaller.model

import com.brinera.mobileinstaller.Vendor

data class Model(
        val identifier: String,
        val name: String,
        val vendor: Vendor,
        val minSupportedFirmwareVersion: String? = null
) {
    override fun toString() = name
}
