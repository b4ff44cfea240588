/*
 * Turns a Serializable object into Base64 text of its Java serialization and back. The two methods
 * are inverses, and both log any failure and return null.
 */
package com.brinera.mobileinstaller.model

import android.util.Base64InputStream
import android.util.Base64OutputStream
import com.brinera.mobileinstaller.log.L
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

object ObjectSerializeHelper {

    fun objectToString(`object`: Serializable): String? {
        val baos = ByteArrayOutputStream()
        try {
            val oos = ObjectOutputStream(baos)
            oos.writeObject(`object`)
            val buffer = baos.toByteArray()
            baos.close()

            val baos2 = ByteArrayOutputStream()
            // Flag 0 is Base64.DEFAULT, which inserts line breaks; the decoder below uses the same
            // flag.
            val b64os = Base64OutputStream(baos2, 0)
            b64os.write(buffer)
            // Closing the Base64 stream writes its final block and padding, so it must happen
            // before baos2 is read.
            b64os.close()
            baos2.close()

            return String(baos2.toByteArray())
        } catch (e: IOException) {
            L.e(e)
            return null
        }
    }

    fun stringToObject(encodedObject: String): Any? {
        try {
            // The input must be Base64 produced with the same flags. Bad text or an unknown class
            // ends in the catch below.
            val bais = ByteArrayInputStream(encodedObject.toByteArray())
            val b64is = Base64InputStream(bais, 0)
            val ois = ObjectInputStream(b64is)
            return ois.readObject()
        } catch (e: Exception) {
            L.e(e)
        }

        return null
    }
}
