/*
 * ValuesSpinner for BracketType: the closed spinner shows name and identifier, so name A with
 * identifier B reads "A (B)", while list rows use the name as title and identifier as subtitle.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.util.AttributeSet
import com.brinera.mobileinstaller.model.BracketType

class BracketTypeSpinner : ValuesSpinner<BracketType> {
	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
	constructor(context: Context) : super(context) {}

	override fun formatSelectedValue(value: BracketType): String {
		return value.name + " (" + value.identifier + ")"
	}
	override fun formatListItemTitle(value: BracketType): String {
		return value.name
	}
	override fun formatListItemSubtitle(value: BracketType): String? {
		return value.identifier
	}
}
