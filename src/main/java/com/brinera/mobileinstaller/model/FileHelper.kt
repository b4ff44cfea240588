package com.brinera.mobileinstaller.model

import com.brinera.mobileinstaller.log.L
import java.io.File

object FileHelper {

    val isExternalStorageAvailable: Boolean
        get() {
            val state = android.os.Environment.getExternalStorageState()
            var res = false
            if (android.os.Environment.MEDIA_MOUNTED == state) {
                res = true
            }

            return res
        }

    /**
     * Tries to get external path, otherwise returns internal path
     */
    fun getExternalStoragePath(file: String): File {
        // Stays null when external storage is not mounted or has no files dir. The internal
        // filesDir is then used instead.
        var baseDirectory: File? = null

        if (isExternalStorageAvailable) {
                //External files
                baseDirectory = AmaApplication.instance.getExternalFilesDir(null)
                if (baseDirectory != null) {
                        if (!baseDirectory.canWrite()) {
                                // Fall back to internal storage when external is not writable
                                baseDirectory = AmaApplication.instance.filesDir
                        }
                }
        }

        return File(baseDirectory ?: AmaApplication.instance.filesDir, file)
    }

    fun removeAllFiles() {
        for (f in AmaApplication.instance.fileList()) {
            L.d("Deleting internal file: $f")
            // Only files in internal filesDir are deleted; files under external storage are kept.
            File(AmaApplication.instance.filesDir, f).delete()
        }
    }
}
