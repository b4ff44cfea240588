/*
 * Runtime switches, where backend logging stays off unless it is enabled explicitly.
 */
package com.brinera.mobileinstaller.model

data class Config(
    val isAmaBackendLoggingEnabled: Boolean = false
)
