/*
 * ValuesSpinner for Carrier, titled by hub name. The subtitle joins carrier, beam and satellite
 * names with hyphens, like C-B-S, and the selected text reads "H (C-B-S)" for hub H; a
 * non-operational carrier gets "(non operational)" on a second line in both.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.util.AttributeSet
import com.brinera.mobileinstaller.model.Carrier

class CarrierSpinner : ValuesSpinner<Carrier> {
	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
	constructor(context: Context) : super(context) {}

	override fun formatSelectedValue(value: Carrier): String {
		return value.hub.name + " (" + value.name + "-" + value.beam.name + "-" + value.beam.satellite.name + ")" + (if (!value.operational) "\n(non operational)" else "")
	}
	override fun formatListItemTitle(value: Carrier): String {
		return value.hub.name
	}
	override fun formatListItemSubtitle(value: Carrier): String? {
		return value.name + "-" + value.beam.name + "-" + value.beam.satellite.name + (if (!value.operational) "\n(non operational)" else "")
	}
}
