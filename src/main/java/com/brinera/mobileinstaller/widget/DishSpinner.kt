/*
 * Spinner of Dish values that shows each dish's display name both as the selected text and as the
 * list item title, with an empty subtitle.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.util.AttributeSet

import com.brinera.mobileinstaller.model.Dish

class DishSpinner : ValuesSpinner<Dish> {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)

    override fun formatSelectedValue(value: Dish): String = value.displayName

    override fun formatListItemTitle(value: Dish): String = value.displayName

    override fun formatListItemSubtitle(value: Dish): String = ""
}
