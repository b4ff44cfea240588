/*
 * Describes a dish and derives two strings from its type and size. For example, type Ku with size
 * 98 gives the display name "Ku 98cms" and the identifier "ku-98".
 */
package com.brinera.mobileinstaller.model

import com.brinera.mobileinstaller.Vendor
import java.util.Locale

/**
 * Satellite dish type, size and vendor
 */
data class Dish(
    val type: String,
    val size: Int,
    val vendor: Vendor) {

    val displayName: String
        get() = "$type $size" + "cms"

    val identifier: String
        get() = type.lowercase(Locale.ROOT) + "-" + size
}
