/*
 * Shows transceivers with their name as the list title and their identifier as the subtitle. The
 * selected value combines the two.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.util.AttributeSet

import com.brinera.mobileinstaller.model.Transceiver

/**
 * Spinner for Transceivers.
 *
 * Handles custom formatting for displaying a nicer list.
 */
class TransceiverSpinner : ValuesSpinner<Transceiver> {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)

    override fun formatSelectedValue(value: Transceiver): String {
        // For example, name "A" and identifier "7" give "A (7)".
        return value.name + " (${value.identifier})"
    }

    override fun formatListItemTitle(value: Transceiver): String {
        return value.name
    }

    override fun formatListItemSubtitle(value: Transceiver): String {
        return value.identifier
    }

}
