/*
 * Pairs a vendor with a named file's text contents.
 */
package com.brinera.mobileinstaller.model

import com.brinera.mobileinstaller.Vendor

data class SbcFile(val vendor: Vendor, val fileName: String, val contents: String)
