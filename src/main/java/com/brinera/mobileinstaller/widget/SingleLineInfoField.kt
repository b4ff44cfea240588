/*
 * Read-only label and value row, inflated from the layout the subclass gives or from
 * single_line_info_field by default.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.brinera.mobileinstaller.R

/**
 * Read-only row: a label and a value. The label comes from the layout's label attribute
 * (LabelInputField's) or setLabel.
 */
open class SingleLineInfoField(context: Context, attrs: AttributeSet, layout: Int) : LinearLayout(context, attrs) {

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, R.layout.single_line_info_field)

    init {
        LayoutInflater.from(context).inflate(layout, this)
        // Index 0 is the first attribute of the LabelInputField styleable; when it is absent the
        // label is empty. The typed array is recycled right after.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.LabelInputField)
        setLabel(attributes.getString(0) ?: "")
        attributes.recycle()
    }

    fun setLabel(text: String) {
        findViewById<TextView>(R.id.label).text = text
    }

    /**
     * Null shows as an empty value. Both layouts need views with the ids label and sub_text_lbl.
     */
    fun setCurrentValue(value: String?) {
        findViewById<TextView>(R.id.sub_text_lbl).text = value ?: ""
    }
}
