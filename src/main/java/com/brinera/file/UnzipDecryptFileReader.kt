/*
 * Wraps the given stream in gzip decompression, which happens lazily as the result is read.
 */
package com.brinera.file

import java.io.IOException
import java.io.InputStream
import java.util.zip.GZIPInputStream

object UnzipDecryptFileReader {
    private const val AES_DECRYPT_KEY = "AES_KEY_PLACEHOLDER"
    @Throws(IOException::class)
    fun decryptUnzipFile(fileStream: InputStream): InputStream {
        return GZIPInputStream(fileStream)
    }
}
