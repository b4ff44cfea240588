/*
 * Open class, so subclasses can extend this identifier, name and vendor holder.
 */
package com.brinera.mobileinstaller.model

import com.brinera.mobileinstaller.Vendor

open class Transceiver(
    val identifier: String,
    val name: String,
    val vendor: Vendor
)
