package com.brinera.mobileinstaller.widget

import android.content.Context
import android.util.AttributeSet
import kotlin.math.abs
import kotlin.math.min

class DegreeValueField : ColoredValueField<Double?> {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    override fun getAcceptanceStatusFromValue(value: Double?): AcceptanceStatus {
        if (value == null) {
            return AcceptanceStatus.STATUS_FAIL
        }
        // The distance from the target in threshold1, which init sets to 0.0. For example, 10.0
        // gives a diff of 10, which is MEDIUM. A diff of exactly 4 is already MEDIUM. Angles are
        // compared the short way round, so 359 against 1 is 2 apart.
        val diff = abs(threshold1!! - value).let { min(it, 360 - it) }
        return if (diff < 4) {
            AcceptanceStatus.STATUS_ACCEPTED
        } else if (diff < 12) {
            AcceptanceStatus.STATUS_MEDIUM
        } else {
            AcceptanceStatus.STATUS_FAIL
        }
    }

    override fun init() {
        super.init()
        threshold1 = 0.0
        setShowValue(true)
    }

    override fun formatValue(value: Double?): String {
        return if (value == null) {
            "-"
        } else value.toInt().toString() + "\u00b0"
    }
}
