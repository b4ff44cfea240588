/*
 * Abstract base holding the link parameters shared by all carriers.
 */
package com.brinera.mobileinstaller.model

/**
 * Representation of a satellite link
 */
abstract class Carrier (
    val id: Int,
    val name: String,
    val beam: Beam,
    val hub: Hub,
    val symbolRate: Double,
    val frequency: Double,
    val polarizationRx: String,
    val polarizationTx: String,
    val operational: Boolean) {

    /**
     * Builds a label such as Id(7) SAT-BEAM-NAME-VENDOR from the satellite name, beam name,
     * carrier name and hub vendor identifier.
     */
    override fun toString(): String {
        return "Id($id) " + beam.satellite.name + "-" + beam.name +
                "-" + name + "-" + hub.vendor.identifier
    }
}
