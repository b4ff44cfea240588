/*
 * Holds the text id and both multi-VLAN flags read by sitInfo.
 */
package com.brinera.mobileinstaller.client

data class SitInfo(
    val textId: String,
    val isMultiVlanConfiguration: Boolean,
    val isMultiVlanEnabled: Boolean
)
