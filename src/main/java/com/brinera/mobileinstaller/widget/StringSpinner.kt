package com.brinera.mobileinstaller.widget

import android.content.Context
import android.util.AttributeSet

import com.brinera.mobileinstaller.R

/**
 * Values Spinner specific to a String type value.
 */
class StringSpinner : ValuesSpinner<String> {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)

    /**
     * This method is called when the xml is parsed/inflated UI.
     *
     * It extracts relevant information from the XML and then alters this component instance to
     * reflect it.
     *
     * @param attrs an XML attribute set used to defined the customization and behaviour of this
     * component when rendered in a view UI.
     */
    override fun inflateUI(attrs: AttributeSet) {
        super.inflateUI(attrs)

        val attributes = context.obtainStyledAttributes(attrs, R.styleable.StringSpinner)
        // Index 0 is the first attribute of the StringSpinner styleable. When the attribute is
        // absent this is null and the spinner gets no options.
        val options = attributes.getTextArray(0)
        this.options = options?.map { it.toString() } ?: emptyList()

        // TypedArray must be returned to the pool after its values are read.
        attributes.recycle()
    }

}
