/*
 * LabelInputField with an image in the inputfield_img view that callers can set to a drawable and
 * give a click listener; it is open so other fields can extend it.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.brinera.mobileinstaller.R

open class ButtonLabelInputField : LabelInputField {
	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
	constructor(context: Context) : super(context) {}

	protected override fun inflateUI(attrs: AttributeSet) {
		super.inflateUI(attrs)

		val array = context.obtainStyledAttributes(attrs, R.styleable.ButtonLabelInputField)
		array.recycle()
	}

	fun setImageResource(@DrawableRes imgResource: Int) {
		findViewById<ImageView>(R.id.inputfield_img).setImageResource(imgResource)
	}

	/**
	 * The listener is attached to the image view alone, not to the whole field.
	 */
	fun setImageClickCallback(listener: View.OnClickListener) {
		findViewById<View>(R.id.inputfield_img).setOnClickListener(listener)
	}
}
