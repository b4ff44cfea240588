/*
 * Button-labelled input field with a barcode icon, which is set only when it is built from XML
 * attributes; the context-only constructor keeps the parent's image.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.util.AttributeSet

import com.brinera.mobileinstaller.R

class BarcodeScanLabelInputField : ButtonLabelInputField {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setImageResource(R.drawable.barcode)
    }

    constructor(context: Context) : super(context)
}
