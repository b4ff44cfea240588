/*
 * Holds an expected Es/No reading together with the carrier, dish size, location, BUC wattages and
 * return limit it belongs to. Its companion functions turn any Es/No value into display text, an
 * optional SQF value, a percentage of a target, and a pass/fail check against a target. The
 * instance methods take the vendor from the carrier's hub and pass it to those functions.
 */
package com.brinera.grid

import com.brinera.mobileinstaller.Vendor
import com.brinera.mobileinstaller.location.Coordinates
import com.brinera.mobileinstaller.model.AppConstants
import com.brinera.mobileinstaller.model.Carrier
import com.brinera.mobileinstaller.vendor.hughes.HughesSignalLevelConverter
import java.text.DecimalFormat
import kotlin.math.min

class SignalLevel(
    val expectedEsNo: Double,
    val bucWattList: List<Double>,
    val carrier: Carrier,
    val dishSize: Int,
    val location: Coordinates,
    val returnLimit: Int?
) {

    companion object {

        private val esnoFormat = DecimalFormat("#.##")

        fun format(esno: Double, vendor: Vendor): String {
            // Zero or negative Es/No is reported as no signal without consulting any vendor
            // converter.
            if (esno <= 0) {
                return "No Signal"
            }
            val sqf = esnoToSqf(esno, vendor)
            // The "#.##" pattern drops trailing zeros, so 7.50 prints as "7.5 Es/No"; the SQF
            // suffix is added only when the vendor gives one.
            return esnoFormat.format(esno) + " Es/No" + (sqf?.let { " ($sqf SQF)" } ?: "")
        }

        fun esnoToSqf(esno: Double, vendor: Vendor): Int? {
            // Only HUGHES has a converter; every other vendor gets null, so its text never carries
            // an SQF part.
            return when (vendor) {
                Vendor.HUGHES -> {
                    HughesSignalLevelConverter().convertEsNoToSqf(esno)
                }
                else -> null
            }
        }

        // Both values are capped at 14 before the percentage is computed.
        fun esnoToPercent(esno: Double, targetEsNo: Double) =
            Math.round(min(esno, AppConstants.MAX_EXPECTED_ESNO_THRESHOLD) * 100 / min(targetEsNo, AppConstants.MAX_EXPECTED_ESNO_THRESHOLD)).toInt()

        fun isAcceptable(currentEsNo: Double, expectedGridSignalLevel: Double): Boolean {
            // A reading passes when it is at most 1 below the target: with a target of 10, 9.0
            // passes and 8.9 fails.
            return currentEsNo >= calculateAcceptableSignalLevel(expectedGridSignalLevel)
        }

        fun calculateAcceptableSignalLevel(targetSignalLevel: Double): Double {
            return targetSignalLevel - 1
        }
    }

    fun getSqf() = esnoToSqf(expectedEsNo, carrier.hub.vendor)

    fun format() = format(expectedEsNo, carrier.hub.vendor)
}
