/*
 * Latitude/longitude editor that keeps one Coordinates value in sync with two child fields.
 * Setting coordinates pushes its parts into the children and notifies onValueChangedListener; a
 * value entered in either child rebuilds coordinates from both and flows back through that same
 * setter. Edit events from the children are forwarded to this field's own onEditListener, and
 * enabled and loading states are passed down to both.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.location.Coordinates

class CoordinatesField : LinearLayout {
	var coordinates: Coordinates? = null
		set(value) {
			// An equal value is ignored, so re-entering the same numbers sends no change
			// notification.
			if (value == field) return
			field = value
			updateLabels()
			onValueChangedListener?.invoke(value)
		}

	var onValueChangedListener: ((Coordinates?) -> Unit)? = null
	var onEditListener: OnEditListener? = null

	constructor(context: Context) : super(context) {
		init()
	}

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		init()
	}

	private fun updateLabels() {
		findViewById<LatitudeField>(R.id.latitude_edt).value = coordinates?.latitude
		findViewById<LongitudeField>(R.id.longitude_edt).value = coordinates?.longitude
	}

	override fun setEnabled(enabled: Boolean) {
		super.setEnabled(enabled)
		findViewById<LatitudeField>(R.id.latitude_edt).isEnabled = enabled
		findViewById<LongitudeField>(R.id.longitude_edt).isEnabled = enabled
	}

	fun setLoading(loading: Boolean) {
		findViewById<LatitudeField>(R.id.latitude_edt).setLoading(loading)
		findViewById<LongitudeField>(R.id.longitude_edt).setLoading(loading)
	}

	private fun init() {
		val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		inflater.inflate(R.layout.coordinates_edt, this)

		// Shared by both fields: any edit rebuilds the coordinates from the two current values
		val listener = object : ValueField.OnEditListener {
			override fun onStartEditing() {
				onEditListener?.onStartEditing()
			}

			override fun onCancelEditing() {
				onEditListener?.onCancelEditing()
			}

			override fun onValueEntered() {
				val latitude = findViewById<LatitudeField>(R.id.latitude_edt).value
				val longitude = findViewById<LongitudeField>(R.id.longitude_edt).value
				// Both parts are needed: if either child is empty the coordinates become null. The
				// setter runs first, so onValueChangedListener fires before
				// onEditListener.onValueEntered.
				coordinates = if (latitude != null && longitude != null) Coordinates.of(latitude, longitude, 0, 0) else null
				onEditListener?.onValueEntered()
			}
		}
		findViewById<LatitudeField>(R.id.latitude_edt).onEditListener = listener
		findViewById<LongitudeField>(R.id.longitude_edt).onEditListener = listener
	}

	/**
	 * Every method has an empty default, so implementers override only the events they need.
	 */
	interface OnEditListener {
		fun onStartEditing() {}
		fun onCancelEditing() {}
		fun onValueEntered() {}
	}
}
