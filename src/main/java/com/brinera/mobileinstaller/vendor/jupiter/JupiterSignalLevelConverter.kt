/*
 * Converts between EsNo and SQF values.
 */
package com.brinera.mobileinstaller.vendor.jupiter

import com.brinera.mobileinstaller.vendor.SignalLevelConverter

class JupiterSignalLevelConverter : SignalLevelConverter() {

    /**
     * Non-positive EsNo gives -1, for example 0.5 gives 2 and 2.5 gives 25.
     */
    override fun convertEsNoToSqf(esno: Double) = if (esno <= 0) -1 else
        if (esno <= 1) Math.round(1 / esno).toInt() else Math.round(esno * 10).toInt()

    /**
     * For example, 4 gives 0.25 and 35 gives 3.5.
     */
    override fun convertSqfToEsNo(sqf: Int) = when (sqf) {
        in 1..30 -> 1.0 / sqf
        else -> sqf / 10.0
    }

}
