/*
 * Edits a longitude as text: a value is shown in its decimal form, and typed text is turned back
 * into a Longitude. Blank input means no value, and rejected input is reported with a localized
 * range message.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.util.AttributeSet
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.location.Longitude

class LongitudeField : ValueField<Longitude> {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)

    override fun formatValue(value: Longitude): String {
        return value.asDecimal().toString()
    }

    override fun parseValue(userStringInput: String): Longitude? {
        if (userStringInput.isBlank()) return null
        return try {
            Longitude.ofDecimal(userStringInput.toDouble())
        } catch (e: java.lang.IllegalArgumentException) {
            throw IllegalArgumentException(
                context.getString(R.string.longitude_span),
                e
            )
        }
    }
}
