/*
 * A spinner of Model values that shows each one by its name, both as the selected text and as the
 * list title, with an empty subtitle.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.util.AttributeSet
import com.brinera.mobileinstaller.model.Model

/**
 * to select model list
 */
class ModelSpinner : ValuesSpinner<Model> {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)

    override fun formatSelectedValue(value: Model): String = value.name

    override fun formatListItemTitle(value: Model): String = value.name

    override fun formatListItemSubtitle(value: Model): String = ""
}
