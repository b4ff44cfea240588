/*
 * Ties a demodulator to its virtual carrier. toString shows only id and name.
 */
package com.brinera.mobileinstaller.model

data class Demodulator(
    val id: Int,
    val name: String,
    val virtualCarrier: VirtualCarrier) {

    override fun toString(): String {
        return javaClass.canonicalName + "(id=$id, name=$name)"
    }
}
