/*
 * Holds a Latitude value, shown as a decimal string. User input is parsed into a Latitude, blank
 * input means no value, and a rejected value is reported with the latitude_span message.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.util.AttributeSet
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.location.Latitude

/**
 * Latitude field is value field without support for coloring.
 */
class LatitudeField : ValueField<Latitude> {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    override fun formatValue(value: Latitude): String {
        return value.asDecimal().toString()
    }

    @Throws(IllegalArgumentException::class)
    override fun parseValue(userStringInput: String): Latitude? {
        // Blank input, including whitespace only, clears the value instead of raising an error.
        if (userStringInput.isBlank()) {
            return null
        }
        try {
            return Latitude.ofDecimal(userStringInput.toDouble())
        } catch (e: IllegalArgumentException) {
            throw IllegalArgumentException(context.getString(R.string.latitude_span), e)
        }
    }
}
