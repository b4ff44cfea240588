/*
 * Adds a map icon to a labelled input field; tapping it hands the field's current text, as a
 * destination address, to a maps app for navigation, and does nothing while the field is empty.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.log.L
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale

class MapClickButtonLabelInputField : ButtonLabelInputField {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setImageResource(R.drawable.ic_7_location_map)
        setImageClickCallback { _ ->
            val address = currentValue

            if (address.isNotEmpty()) {
                try {
                    // URLEncoder form-encodes the address, so spaces become '+' and reserved
                    // characters are percent-escaped; for example "a b&c" becomes "a+b%26c".
                    val navigationUri = String.format(
                        Locale.ENGLISH,
                        "http://maps.google.com/maps?daddr=%s",
                        URLEncoder.encode(address, "utf-8")
                    )
                    val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse(navigationUri))
                    // Naming the activity explicitly sends the intent to that one app instead of
                    // letting the system choose any handler for the link.
                    mapIntent.setClassName(
                        "com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity"
                    )
                    this.context.startActivity(mapIntent)
                } catch (e: UnsupportedEncodingException) {
                    L.e(e)
                }
            }
        }
    }

    constructor(context: Context) : super(context)
}
