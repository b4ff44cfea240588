/*
 * Converts image files or bytes into downscaled bitmaps, JPEG bytes and Base64 text. Both loaders
 * decode twice. The first pass reads only the bounds, and the second uses a power-of-two
 * inSampleSize chosen from the longer side, which cuts memory before the full pixels are read.
 * rescaleImage then applies the EXIF rotation and resizes exactly through
 * rescaleBitmapToThumbnail. All JPEG output uses quality 80.
 */
package com.brinera.mobileinstaller.model

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.util.Base64
import com.brinera.mobileinstaller.log.L
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.IOException

object PhotoConverter {

    const val IMAGE_MAX_WIDTH = 2048
    const val THUMBNAIL_MAX_WIDTH = 640
    private const val IMAGE_QUALITY = 80

    /**
     * The shorter side is set to maxWidth and the other side keeps the aspect ratio, e.g.
     * 4000x3000 with 640 gives 853x640. Scaling is applied before rotation, so 90 or 270 swaps the
     * output sides.
     */
    private fun rescaleBitmapToThumbnail(pic: Bitmap, rotationDegrees: Int, maxWidth: Int): Bitmap =
            pic.let {
                val picw = it.width
                val pich = it.height
                val ratio = it.height.toDouble() / it.width
                val width: Int
                val height: Int
                if (picw > pich) {
                    height = maxWidth
                    width = (maxWidth / ratio).toInt()
                } else {
                    height = (maxWidth * ratio).toInt()
                    width = maxWidth
                }

                val scaleWidth = width.toFloat() / picw
                val scaleHeight = height.toFloat() / pich
                val matrix = Matrix()
                matrix.postScale(scaleWidth, scaleHeight)
                matrix.postRotate(rotationDegrees.toFloat())
                Bitmap.createBitmap(it, 0, 0, picw, pich, matrix, true)
            }

    fun loadImageToBase64(imagepath: String): String? {
        var bm: Bitmap? = null
        val bos = ByteArrayOutputStream()
        var `is`: FileInputStream? = null
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        try {
            // The stream is opened again for the second decode because the bounds pass has
            // consumed the first one.
            `is` = FileInputStream(imagepath)
            BitmapFactory.decodeStream(`is`, null, options)
            `is`.close()

            var scale = 1
            // scale is 2 raised to the rounded log2 of the longer side over 1000: 4000 gives 4,
            // 3000 gives 4 (log2 of 3 rounds to 2), and 1400 gives 1.
            if (options.outHeight > 1000.0 || options.outWidth > 1000.0) {
                scale = Math.pow(2.0, Math.round(Math.log(1000.0 / Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)).toDouble()).toInt()
            }

            val options2 = BitmapFactory.Options()
            options2.inSampleSize = scale
            `is` = FileInputStream(imagepath)
            bm = BitmapFactory.decodeStream(`is`, null, options2)
            `is`.close()
        } catch (e: IOException) {
            L.e(e)
        }

        // bm stays null on IOException or on undecodable data, so the method returns null.
        if (bm != null) {
            bm.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, bos)
            val bA = bos.toByteArray()
            val base64 = Base64.encodeToString(bA, Base64.DEFAULT)
            return base64
        }

        return null
    }

    /**
     * Returns null when the bytes do not decode into a bitmap.
     */
    fun rescaleImage(bytes: ByteArray, maxWidth: Int): Bitmap? {
        val stream = ByteArrayInputStream(bytes)
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeStream(stream, null, options)

        val scale: Int
        val scaleLimit = maxWidth

        if (options.outHeight > scaleLimit || options.outWidth > scaleLimit) {
            // Same power-of-two rule with maxWidth as the limit: for 2048, a 4096-pixel side gives
            // scale 2.
            scale = Math.pow(2.0, Math.round(Math.log(scaleLimit / Math.max(options.outHeight, options.outWidth).toDouble()) / Math.log(0.5)).toDouble()).toInt()
        } else {
            scale = 1
        }

        var bmp: Bitmap? = null
        val options1 = BitmapFactory.Options()
        options1.inSampleSize = scale
        bmp = BitmapFactory.decodeStream(ByteArrayInputStream(bytes), null, options1)
        if (bmp != null) {
            var rotationDegrees: Int = 0;

            try {
                val exifInterface = ExifInterface(ByteArrayInputStream(bytes))
                val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)

                // Only the three rotation tags set degrees. Flips and missing tags keep 0, and an
                // EXIF read error is logged and also keeps 0.
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> run { rotationDegrees = 90 }
                    ExifInterface.ORIENTATION_ROTATE_180 -> run { rotationDegrees = 180 }
                    ExifInterface.ORIENTATION_ROTATE_270 -> run { rotationDegrees = 270 }
                }
            } catch (e: IOException) {
                L.e(e)
            }

            return rescaleBitmapToThumbnail(bmp, rotationDegrees, maxWidth)
        }
        return null
    }

    fun bytesToBitmap(data: ByteArray): Bitmap {
        return BitmapFactory.decodeByteArray(data, 0, data.size)
    }

    /**
     * Base64.DEFAULT wraps output lines and adds padding.
     */
    fun bytesToBase64(data: ByteArray): String {
        return Base64.encodeToString(data, Base64.DEFAULT)
    }

    fun bitmapToBytes(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, stream)
        return stream.toByteArray()
    }
}
