/*
 * Checks, without a device or server, the parsing and conversion rules the vendor code uses:
 * Hughes signal-quality scales and status replies, Newtec status errors and message templates, and
 * software version ordering with its minimum and alternate-bank checks. Each test builds its own
 * inputs from literals and asserts the outputs, so the tests share no state and can run in any
 * order. The Robolectric runner supplies the Android framework classes, such as org.json's
 * JSONObject, that the tested code calls.
 */
package com.brinera.mobileinstaller

import com.brinera.exception.CommandException
import com.brinera.mobileinstaller.model.Model
import com.brinera.mobileinstaller.vendor.TerminalInfo
import com.brinera.mobileinstaller.vendor.TerminalVersionChecker
import com.brinera.mobileinstaller.vendor.Version
import com.brinera.mobileinstaller.vendor.hughes.HughesSignalLevelConverter
import com.brinera.mobileinstaller.vendor.hughes.command.GetVsatStatusCommand
import com.brinera.mobileinstaller.vendor.hughes.command.MonitorSBCStatusCommand
import com.brinera.mobileinstaller.vendor.newtec.NewtecErrorProcessor
import com.brinera.mobileinstaller.vendor.newtec.NewtecMessageFormatter
import com.brinera.mobileinstaller.vendor.newtec.NewtecResponseMapper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The parsing and conversion rules the vendor jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class VendorRulesTest {

    @Test
    fun hughesSignalLevels() {
        val converter = HughesSignalLevelConverter()
        // Es/No in dB to SQF: 0.0 gives -1 and 0.5 gives 2, while 1.3 and 1.31 land on the
        // neighbouring steps 31 and 32; from 19.0 upward the value stays at 99.
        assertEquals(listOf(-1, 2, 31, 32, 99, 99), listOf(0.0, 0.5, 1.3, 1.31, 19.0, 19.1).map { converter.convertEsNoToSqf(it) })
        // The reverse direction: SQF 10 is 0.1 dB and 99 is 19.0 dB, while 100, past the top of
        // the scale, gives 0.0 rather than a larger value.
        assertEquals(listOf(0.1, 5.0, 19.0, 0.0), listOf(10, 42, 99, 100).map { converter.convertSqfToEsNo(it) })
        // Commissioning's table gives tenths of the band's upper edge.
        assertEquals(listOf("13", "190", "1"), listOf("31", "99", "100").map { GetVsatStatusCommand().formatSQFtoEsNo(it) })
    }

    @Test
    fun hughesReplies() {
        val status = MonitorSBCStatusCommand()
        // The terminal's reply is key=value text, loaded into the command's properties before
        // processing as if it had been read from the terminal.
        status.properties.load("SbcCurrState=7\nSbcErrorCode=7\nResultCode=1".reader())
        // A refused request still leaves what the terminal reported.
        assertThrows(CommandException::class.java) { status.processResult() }
        // State 7 and error code 7 give different texts, so state and error code are looked up in
        // separate tables.
        assertEquals("User Registration started", MonitorSBCStatusCommand.formatSBCState(status.sbcCurrentState!!))
        assertEquals("SBC timeout occurred during satellite connection establishment", MonitorSBCStatusCommand.formatSBCErrorCode(status.sbcErrorCode!!))
        // A state with no table entry falls back to the raw value after a fixed prefix.
        assertEquals("Sbc state: 12", MonitorSBCStatusCommand.formatSBCState("12"))
    }

    @Test
    fun newtecStatusErrors() {
        val status = JSONObject("""{"Demodulator": {"State": "nok", "Message": {"TextId": "Idle"}},
            "Ethernet": {"State": "ok", "Message": {"TextId": "Link up"}}, "RxCarrier": {"Polarization": {"TextId": "RHCP"}},
            "Satellite": {"State": "nok", "Message": {"TextId": "{0}", "Arguments": ["Error 050 - Network login failed"]}},
            "Software": {"State": "ok", "Message": {"TextId": "Up to date"}, "SWDownloadMessage": {"TextId": ""}}}""")
        // The JSON is first mapped to the terminal status, and only that mapped status is turned
        // into errors.
        val errors = NewtecErrorProcessor.getErrors(NewtecResponseMapper.getTerminalStatus(status))
        // In this input only the two sections with State nok report, in the order they appear,
        // each as its name and a dash followed by advice on a new line; the Satellite section's
        // own message text is not part of the display.
        assertEquals("Demodulator - \nPlease restart the installation. If problem persists contact your operator\n" +
            "Satellite - \nPlease do a modem factory reset and restart the installation. If problem persists, contact your operator\n",
            errors.getErrorsForDisplay())
    }

    @Test
    fun newtecMessages() {
        // A placeholder can repeat, and an argument can be a nested TextId object with its own
        // arguments, which is formatted before it is substituted.
        val message = JSONObject("""{"TextId": "Locked on \"{0}\" Es/No {1} ({0})", "Arguments": ["SATNET-1", {"TextId": "{0} dB", "Arguments": ["11.5"]}]}""")
        assertEquals("Locked on \"SATNET-1\" Es/No 11.5 dB (SATNET-1)", NewtecMessageFormatter.format(message))
        // An object without a TextId gives the fallback text instead of failing.
        assertEquals("No error details available.", NewtecMessageFormatter.format(JSONObject()))
    }

    @Test
    fun versions() {
        // Components compare as numbers, so 10 is above 9 where string order would put it below.
        assertTrue(Version("1.10") > Version("1.9"))
        // A trailing zero component does not change equality.
        assertEquals(Version("1.2"), Version("1.2.0"))
        // An empty component between two dots is rejected.
        assertThrows(IllegalArgumentException::class.java) { Version("1..2") }
        val checker = TerminalVersionChecker()
        val model = Model("NEWTEC_DIALOG_MDM2510", "Newtec MDM2510", Vendor.NEWTEC_DIALOG, "4.4.0.1")
        assertEquals(listOf(false, true), listOf("4.3.9.9", "4.4.0.1").map { checker.isCurrentVersionAboveMinimumRequired(Version(it), model) })
        // A model with no minimum accepts any version.
        assertTrue(checker.isCurrentVersionAboveMinimumRequired(Version("1"), model.copy(minSupportedFirmwareVersion = null)))
        fun newer(current: String?, alternate: String?) =
            checker.isAlternateVersionNewer(TerminalInfo(Vendor.NEWTEC_DIALOG, softwareVersion = current, alternateSoftwareVersion = alternate))
        assertEquals(listOf(true, false, false, false), listOf("4.6.1.21" to "4.6.2", "4.6" to "4.6.0", null to "4.6", "4.6" to "").map { newer(it.first, it.second) })
    }
}
