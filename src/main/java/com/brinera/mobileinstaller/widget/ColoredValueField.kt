/*
 * Labelled value tile whose colour and icon report whether a value is acceptable.
 * updateTextForValue writes the label, optionally followed by the formatted value and threshold1,
 * then paints green with an accept icon, yellow with no icon, or red with a cancel icon according
 * to getAcceptanceStatusFromValue. Subclasses supply that rule and formatValue; the defaults
 * accept everything and format every value as a dash.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.brinera.mobileinstaller.R

open class ColoredValueField<E> : RelativeLayout {
	constructor(context: Context) : super(context) {
		init()
	}

	/**
	 * The first TextField styleable attribute is required as the label; when it is missing the
	 * non-null assertion throws during inflation.
	 */
	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		val array = context.obtainStyledAttributes(attrs, R.styleable.TextField)
		label = array.getString(0)!!
		array.recycle()
		init()
	}

	/**
	 * Also stores the label, so later updateTextForValue calls keep it.
	 */
	fun setAvantiLabel(text: String) {
		label = text
		setText(text)
	}

	protected fun setText(text: String) {
		findViewById<TextView>(R.id.colorvaluefield_textview)
			.setText(text)
	}

	protected open fun init() {
		val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		inflater.inflate(R.layout.custom_colorvaluefield, this)
		updateTextForValue(null)
	}

	protected var label: String = ""
	private var showValue = true

	/**
	 * Takes effect only at the next updateTextForValue call; the current text is not redrawn.
	 */
	fun setShowValue(showValue: Boolean) {
		this.showValue = showValue
	}

	var threshold1: E? = null

	protected open fun getAcceptanceStatusFromValue(value: E?): AcceptanceStatus {
		return AcceptanceStatus.STATUS_ACCEPTED
	}

	open fun updateTextForValue(value: E?) {
		// With showValue on and the default formatValue, label L shows as L followed by a new line
		// with "- / -".
		setText(label + (if (showValue) "\n" + formatValue(value) + " / " + formatValue(threshold1) else ""))
		val status = getAcceptanceStatusFromValue(value)
		val imageView = findViewById<ImageView>(R.id.colorvaluefield_checkbox)
		if (status == AcceptanceStatus.STATUS_ACCEPTED) {
			imageView.visibility = VISIBLE
			imageView.setImageResource(R.drawable.ic_1_navigation_accept_light)
			setBackgroundColor(ContextCompat.getColor(context, R.color.green))
		} else {
			findViewById<View>(R.id.colorvaluefield_checkbox).visibility = GONE
			if (status == AcceptanceStatus.STATUS_MEDIUM) {
				imageView.visibility = GONE
				setBackgroundColor(ContextCompat.getColor(context, R.color.yellow))
			} else if (status == AcceptanceStatus.STATUS_FAIL) {
				setBackgroundColor(ContextCompat.getColor(context, R.color.red))
				imageView.visibility = VISIBLE
				imageView.setImageResource(R.drawable.ic_1_navigation_cancel_light)
			}
		}
	}

	protected open fun formatValue(value: E?): String {
		return "-"
	}

	enum class AcceptanceStatus {
		STATUS_FAIL, STATUS_MEDIUM, STATUS_ACCEPTED
	}
}
