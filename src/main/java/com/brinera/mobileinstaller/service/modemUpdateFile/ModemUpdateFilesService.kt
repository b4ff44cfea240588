/*
 * Downloads modem software images from a backend into a local directory as <name>.bin and lets
 * callers find those files. downloadIfMissing checks the local path first and calls download only
 * when no file is there. download does its network and disk work on the IO dispatcher. The Model
 * enum gives each model's name and the version that forms the download URL.
 */
package com.brinera.mobileinstaller.service.modemUpdateFile

import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.vendor.Version

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ModemUpdateFilesService(private val backendUrlString: String, private val localStoragePath: String) {
    suspend fun downloadIfMissing(model: Model) {
        if(doesModelFileExists(model))
            return
        download(model)
    }

    suspend fun download(model: Model) {
        withContext(Dispatchers.IO) {
            val formattedVersion = model.version.string.split(".").joinToString("_")
            // trimEnd keeps a trailing slash on the backend URL from doubling the separator.
            val url = URL("${backendUrlString.trimEnd('/')}/software/${model.name}_$formattedVersion")

            val connection = url.openConnection() as HttpURLConnection
            // Any code other than 200 is logged and thrown after disconnecting, so no file is
            // created.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                val msg = "Failed to download software file for model '${model.name}'. Code: ${connection.responseCode}"
                L.e(msg)
                connection.disconnect()
                throw RuntimeException(msg)
            }

            // The whole body is read into memory before the file is opened, so a failed read never
            // leaves a partial file.
            val bytes = try {
                connection.inputStream.use { it.readBytes() }
            } finally {
                connection.disconnect()
            }
            val file = File("$localStoragePath/${model.name}.bin")
            try {
                FileOutputStream(file).use { fileOutputStream -> fileOutputStream.write(bytes) }
            } catch (e: Exception) {
                file.delete()
                throw e
            }
        }
    }

    fun getSoftwareFileByModel(model: Model): File? {
        val file = File(buildModelFileAbsolutePath(model))
        return if(file.exists()) file else null
    }

    fun doesModelFileExists(model: Model): Boolean
        = File(buildModelFileAbsolutePath(model)).exists()

    fun getFileSize(url: URL): Int {
        val conn = url.openConnection()
        conn.connect()
        // The result is -1 when the server sends no length.
        return conn.contentLength
    }

    fun buildModelFileAbsolutePath(model: Model)
        = "$localStoragePath/${model.modelName}.bin"


    enum class Model(val modelName: String, val version: Version) {
        MDM2010("MDM2010", Version("4.6.3.32")),
        MDM2210("MDM2210", Version("4.6.1.17")),
        MDM2510("MDM2510", Version("4.6.1.21")),
        MDM3310("MDM3310", Version("4.6.1.21"))
    }
}
