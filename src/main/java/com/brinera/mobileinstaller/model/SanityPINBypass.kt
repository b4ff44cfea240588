/*
 * Checks a technician's entry against a key taken from the SHA-1 of the job id plus the GMT date.
 * generateKeyLocationsForJob picks four distinct positions and getLabelForKey describes them.
 * checkPinCode then compares the hex characters at those positions with the entry. Locations are
 * shared object state, so they must be generated before checking and stay until regenerated.
 */
package com.brinera.mobileinstaller.model

import java.nio.charset.Charset
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import java.util.TimeZone

/**
 * To know if the key given by the Tech is right.
 */

object SanityPINBypass {

    /**
     * These are one-based positions into the 40-character hex digest, each in 1..10.
     */
    val keyLocations = IntArray(4)
    /**
     * Holds the key built by the most recent check.
     */
    var expectedKeyString: String = ""

    private val dateformatforsanitybypass = SimpleDateFormat("dd/MM/yyyy")
    /**
     * For locations 3, 1, 7, 2 this returns "3rd 1st 7th 2nd values of the key".
     */
    fun getLabelForKey(): String {
        var `val` = ""
        for (i in 1..4) {
            `val` += keyLocations[i - 1]
            if (keyLocations[i - 1] == 1) {
                `val` += "st "
            } else if (keyLocations[i - 1] == 2) {
                `val` += "nd "
            } else if (keyLocations[i - 1] == 3) {
                `val` += "rd "
            } else {
                `val` += "th "
            }
        }
        `val` += "values of the key"
        return `val`
    }

    fun formatDateSanityCheckPIN(date: Date): String {
        // Using GMT means the same instant gives the same day string in every local time zone.
        dateformatforsanitybypass.timeZone = TimeZone.getTimeZone("GMT")
        return dateformatforsanitybypass.format(date)
    }

    fun generateKeyLocationsForJob() {
        /*
         *  Create  a random for randomly selection of Key Locations for a Job
         */

        val r = Random()

        for (i in 0..3) {
            // Redraws until the value differs from every earlier slot, which keeps the four
            // positions distinct.
            do {
                val userselection = randomInteger(1, 10, r)
                keyLocations[i] = userselection
                var newselection = true
                for (j in 0 until i) {
                    if (keyLocations[j] == userselection)
                        newselection = false
                }
                if (newselection) break
            } while (true)
        }
    }

    private fun randomInteger(aStart: Int, aEnd: Int, aRandom: Random): Int {
        if (aStart > aEnd) {
            throw IllegalArgumentException("Start cannot exceed End.")
        }
        val range = aEnd.toLong() - aStart.toLong() + 1
        // nextDouble lies in [0,1), so for 1..10 the fraction is 0..9 and adding aStart gives
        // 1..10.
        val fraction = (range * aRandom.nextDouble()).toLong()
        val randomNumber = (fraction + aStart).toInt()
        return randomNumber
    }

    fun keyToString(key: Int): String {
        var stringKey: String
        when (key) {
            1 -> stringKey = key.toString() + "st "
            2 -> stringKey = key.toString() + "nd "
            3 -> stringKey = key.toString() + "rd "
            else -> stringKey = key.toString() + "th "
        }
        return stringKey
    }

    fun checkPinCode(user_entered: String, jobid: Int, date: Date): Boolean {

        // Job 1234 hashes "1234" followed by the dd/MM/yyyy day, so a key holds for one GMT day.
        val ossSanityKey = SHA1(jobid.toString() + formatDateSanityCheckPIN(date))
        return sanityPassKeyEquals(user_entered, keyLocations, ossSanityKey)
    }

    private fun sanityPassKeyEquals(keyEnteredbyuser: String, locationsInKey: IntArray, keyGeneratedbyOss: String): Boolean {

        expectedKeyString = ""

        // With locations 3, 1, 7, 2 and a digest starting "9f2c0a4", the expected key is "294f".
        // Before generation every location is 0, and indexing -1 throws.
        for (e in locationsInKey) {
            expectedKeyString += keyGeneratedbyOss[e - 1]
        }

        return expectedKeyString == keyEnteredbyuser
    }

    /**
     * to convert byte[] to HexString
     */
    private fun convToHex(data: ByteArray): String {
        val buf = StringBuilder()
        for (b in data) {
            // The shift and mask give the high nibble even for negative bytes, so byte 0xAB yields
            // "ab".
            var halfbyte = (b.toInt() ushr 4) and 0x0F
            var two_halfs = 0
            do {
                if (halfbyte in 0..9)
                    buf.append(('0'.toInt() + halfbyte).toChar())
                else
                    buf.append(('a'.toInt() + (halfbyte - 10)).toChar())
                halfbyte = b.toInt() and 0x0F
            } while (two_halfs++ < 1)
        }
        return buf.toString()
    }

    /**
     * SHA1 method
     */
    private fun SHA1(text: String): String {
        val md = MessageDigest.getInstance("SHA-1")

        val array = text.toByteArray(Charset.forName("iso-8859-1"))
        // ISO-8859-1 uses one byte per character, so text.length equals the array length.
        md.update(array, 0, text.length)
        val sha1hash = md.digest()

        return convToHex(sha1hash)
    }
}
