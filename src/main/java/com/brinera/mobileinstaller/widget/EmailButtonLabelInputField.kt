/*
 * Adds an email action to a label input field: tapping the image opens a mail composer addressed
 * to the field's current value, or shows a toast when the value does not look like an address.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.ui.UiDispatcher

class EmailButtonLabelInputField : ButtonLabelInputField {
    /**
     * This constructor sets no icon and no click callback, so the email action only exists when
     * the view is built with attributes.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setImageResource(R.drawable.ic_5_content_email)
        setImageClickCallback {
            val captured = currentValue
            if (captured.length > 4 && captured.contains("@")) {
                val emailIntent = Intent(
                    Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", captured, null
                    )
                )
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Satellite Broadband Install")
                // The chooser lets the user pick a mail app, and the subject line is fixed.
                getContext().startActivity(Intent.createChooser(emailIntent, "Send email..."))
            } else {
                UiDispatcher.getInstance()
                    .showToast(context.getString(R.string.email_specify))
            }
        }
    }
}
