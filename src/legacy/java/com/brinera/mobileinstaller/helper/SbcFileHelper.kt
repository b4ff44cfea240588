/*
 * Keeps one .cfg file per vendor in internal storage, named by the vendor identifier lowercased
 * with the default locale. downloadLatestSbc fetches the text from the backend and overwrites that
 * file; hughes and jupiter return it only after a download, otherwise they throw
 * FileNotFoundException.
 */
package com.brinera.mobileinstaller.helper

import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.client.AmaBackendClient
import com.brinera.mobileinstaller.model.FileHelper
import java.io.File
import java.io.FileNotFoundException
import java.util.Locale

object SbcFileHelper {

    const val EXT = ".cfg"

    val vendorList: List<Vendor> = listOf(Vendor.HUGHES, Vendor.JUPITER2)

    fun hughes(): File {
        return getByType(Vendor.HUGHES)
    }

    fun jupiter(): File {
        return getByType(Vendor.JUPITER2)
    }

    private fun getByType(vendor: Vendor) = generateSbcFilePath(vendor).run {
        if (!exists()) throw FileNotFoundException("SBC file for vendor $vendor not downloaded yet.")
        this
    }

    /**
     * Reads and writes share this one naming rule, so a downloaded file is the one later found by
     * getByType.
     */
    private fun generateSbcFilePath(vendor: Vendor): File =
        FileHelper.getInternalStoragePath(vendor.identifier.lowercase(Locale.getDefault()) + EXT)

    fun downloadLatestSbc(vendor: Vendor): File {
        val latestSbc = AmaBackendClient().downloadSbc(vendor)

        val path = generateSbcFilePath(vendor)
        path.writeText(latestSbc)

        return path
    }
}
