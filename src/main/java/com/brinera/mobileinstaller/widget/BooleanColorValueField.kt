/*
 * Pass/fail variant of ColoredValueField for a Boolean: it shows only the label, with a green
 * background and accept icon for true and a red background and cancel icon otherwise.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.brinera.mobileinstaller.R

class BooleanColorValueField : ColoredValueField<Boolean> {
	constructor(context: Context) : super(context)
	constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

	/**
	 * Null counts as false, so an unset field shows as failed.
	 */
	protected override fun getAcceptanceStatusFromValue(value: Boolean?): AcceptanceStatus {
		return if (value != null && value)
			AcceptanceStatus.STATUS_ACCEPTED
		else
			AcceptanceStatus.STATUS_FAIL
	}

	/**
	 * super.init already runs this class's updateTextForValue(null), so the field starts red; the
	 * icon is made visible here because that override never sets visibility.
	 */
	override fun init() {
		super.init()
		setShowValue(false)
		findViewById<View>(R.id.colorvaluefield_checkbox).setVisibility(View.VISIBLE)
		setText(label)
	}

	override fun updateTextForValue(value: Boolean?) {
		val status = getAcceptanceStatusFromValue(value)
		setText(label)
		val imageView = findViewById<ImageView>(R.id.colorvaluefield_checkbox)
		if (status == AcceptanceStatus.STATUS_ACCEPTED) {
			setBackgroundColor(ContextCompat.getColor(context, R.color.green))
			imageView.setImageResource(R.drawable.ic_1_navigation_accept_light)
		} else {
			imageView.setImageResource(R.drawable.ic_1_navigation_cancel_light)
			setBackgroundColor(ContextCompat.getColor(context, R.color.red))
		}
	}
}
