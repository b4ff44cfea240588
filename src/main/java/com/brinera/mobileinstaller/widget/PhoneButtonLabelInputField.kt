/*
 * Adds a call icon to a labelled input field; tapping it opens the dialer with the field's text as
 * the number, or shows the phone_specify message when the text is too short.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.ui.UiDispatcher

class PhoneButtonLabelInputField : ButtonLabelInputField {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setImageResource(R.drawable.ic_10_device_access_call)
        setImageClickCallback { _ ->
            val phone = currentValue
            // The text needs at least three characters: "12" shows the toast and "123" opens the
            // dialer. ACTION_DIAL only fills in the number, and the user still places the call.
            if (phone.length > 2) {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                this.context.startActivity(intent)
            } else {
                UiDispatcher.instance.showToast(context.getString(R.string.phone_specify))
            }
        }
    }

    constructor(context: Context) : super(context)
}
