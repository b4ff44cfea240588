/*
 * Shows DishSupport values in the shared spinner, with the name as the list title and the
 * identifier as the subtitle.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.util.AttributeSet
import com.brinera.mobileinstaller.model.DishSupport

class DishSupportSpinner : ValuesSpinner<DishSupport> {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    /**
     * A value named "X" with identifier "Y" shows as "X (Y)" once it is selected.
     */
    override fun formatSelectedValue(value: DishSupport): String {
        return value.name + " (" + value.identifier + ")"
    }

    override fun formatListItemTitle(value: DishSupport): String {
        return value.name
    }

    override fun formatListItemSubtitle(value: DishSupport): String {
        return value.identifier
    }
}
