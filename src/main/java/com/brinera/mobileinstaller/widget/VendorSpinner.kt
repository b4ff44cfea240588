/*
 * A spinner of Vendor values that shows each one by its display name, both as the selected text
 * and as the list title, with an empty subtitle.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.util.AttributeSet
import com.brinera.mobileinstaller.Vendor

/**
 * to select vendor list
 */
class VendorSpinner : ValuesSpinner<Vendor> {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)

    override fun formatSelectedValue(value: Vendor) = value.displayName

    override fun formatListItemTitle(value: Vendor) = value.displayName

    override fun formatListItemSubtitle(value: Vendor) = ""
}
