/*
 * Severity-styled message banner whose look is fixed at construction: each of the three levels
 * maps to its own layout, inflated straight into this RelativeLayout, and setTitle writes into the
 * text view that layout supplies.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinera.mobileinstaller.R

class ActivityMessageView : RelativeLayout {

	/**
	 * The XML path has no attribute for the level, so banners declared in layouts always use the
	 * INFO style.
	 */
	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		inflateUI(HeaderMessageLevel.INFO)
	}

	constructor(context: Context, level: HeaderMessageLevel) : super(context) {
		inflateUI(level)
	}

	constructor(context: Context) : super(context) {
		inflateUI(HeaderMessageLevel.INFO)
	}

	private fun inflateUI(level: HeaderMessageLevel) {
		val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		val layout = when (level) {
			HeaderMessageLevel.INFO -> R.layout.header_message_info
			HeaderMessageLevel.WARNING -> R.layout.header_message_warning
			HeaderMessageLevel.ERROR -> R.layout.header_message_error
		}
		inflater.inflate(layout, this)
	}

	enum class HeaderMessageLevel {
		INFO,
		WARNING,
		ERROR
	}

		fun setTitle(title: String) {
			findViewById<TextView>(R.id.header_message_text).text = title
		}
}
