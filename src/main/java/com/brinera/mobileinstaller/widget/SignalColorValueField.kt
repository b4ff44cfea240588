/*
 * Rates a signal reading against two thresholds as accepted, medium or fail, with the value
 * display switched off through setShowValue(false).
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.util.AttributeSet

class SignalColorValueField : ColoredValueField<Double> {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * -1.0 marks a threshold as unset; while either threshold is -1.0, every value rates as fail.
     */
    var threshold2: Double = -1.0

    override fun getAcceptanceStatusFromValue(value: Double?): ColoredValueField.AcceptanceStatus {
        return if (value == null || threshold2 == -1.0 || threshold1 == -1.0) {
            ColoredValueField.AcceptanceStatus.STATUS_FAIL
        } else {
            // A value is accepted at or above threshold2, or at or above threshold1 when that is
            // set. Otherwise, values up to 20% of threshold2 fail and the rest are medium. Example
            // with threshold2 10 and threshold1 null: 12 is accepted, 2 fails (2 ≤ 2.0) and 5 is
            // medium.
            if (value >= threshold2 || (threshold1 != null && value >= threshold1!!)) {
                ColoredValueField.AcceptanceStatus.STATUS_ACCEPTED
            } else {
                if (value <= threshold2 * 0.2) {
                    AcceptanceStatus.STATUS_FAIL
                } else {
                    AcceptanceStatus.STATUS_MEDIUM
                }
            }
        }
    }

    override fun init() {
        // The value display is switched off before the parent's init runs.
        setShowValue(false)
        super.init()
    }
}
