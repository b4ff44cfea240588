/*
 * ValuesSpinner for CableType: the closed spinner shows name and identifier, so name A with
 * identifier B reads "A (B)", while list rows use the name as title and identifier as subtitle.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.util.AttributeSet
import com.brinera.mobileinstaller.model.CableType

class CableTypeSpinner : ValuesSpinner<CableType> {
	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
	constructor(context: Context) : super(context) {}

	override fun formatSelectedValue(value: CableType): String {
		return value.name + " (" + value.identifier + ")"
	}
	override fun formatListItemTitle(value: CableType): String {
		return value.name
	}
	override fun formatListItemSubtitle(value: CableType): String? {
		return value.identifier
	}
}
