/*
 * Links an id and name to a physical carrier and slice number, and toString shows only the id and
 * name.
 */
package com.brinera.mobileinstaller.model

data class VirtualCarrier(
    val id: Int,
    val name: String,
    val physicalCarrier: Carrier,
    val timeSliceNumber: Int
) {
    override fun toString(): String {
        return javaClass.canonicalName + "(id=" + id + ", name=" + name + ")"
    }
}
