package com.brinera.mobileinstaller

import com.brinera.grid.SignalLevel
import com.brinera.mobileinstaller.model.SanityPINBypass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules fine alignment rests on: the signal's acceptance and display, and the PIN bypass's key positions. */
@RunWith(RobolectricTestRunner::class)
class OnsitePointingRulesTest {

    @Test
    fun signalAcceptanceAndDisplay() {
        // One dB below target is still acceptable.
        assertEquals(10.8, SignalLevel.calculateAcceptableSignalLevel(11.8), 1e-9)
        assertTrue(SignalLevel.isAcceptable(9.0, 10.0))
        assertFalse(SignalLevel.isAcceptable(8.99, 10.0))
        assertEquals(listOf("No Signal", "8.46 Es/No (62 SQF)", "8.46 Es/No"),
            listOf(0.0 to Vendor.HUGHES, 8.456 to Vendor.HUGHES, 8.456 to Vendor.NEWTEC_DIALOG)
                .map { (esno, vendor) -> SignalLevel.format(esno, vendor) })
        // The beeper's percent of target: both capped at 14 dB.
        assertEquals(listOf(70, 50, 100), listOf(7.0 to 10.0, 7.0 to 14.0, 20.0 to 16.0).map { (esno, target) -> SignalLevel.esnoToPercent(esno, target) })
    }

    @Test
    fun pinBypassAsksForFourDistinctCharactersOfTheKey() {
        SanityPINBypass.generateKeyLocationsForJob()
        val keys = SanityPINBypass.keyLocations.toList()
        // Four distinct characters of the job's key are asked for.
        assertEquals(4, keys.distinct().size)
        assertTrue(keys.all { it in 1..10 })
    }
}
