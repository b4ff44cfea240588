/*
 * Describes a satellite beam. toString replaces the data-class default and prints only id and
 * name, leaving out number and satellite.
 */
package com.brinera.mobileinstaller.model

data class Beam (
    val id: Int,
    val name: String,
    val number: Int,
    val satellite: Satellite) {

    override fun toString(): String {
        return javaClass.canonicalName + "(id=$id, name=$name)"
    }
}
