package com.brinera.mobileinstaller.widget

import android.content.Context
import android.util.AttributeSet
import com.brinera.mobileinstaller.R

/**
 * SingleLineInfoField whose value may take several lines.
 */
class MultiLineInfoField(context: Context, attrs: AttributeSet) : SingleLineInfoField(context, attrs, R.layout.multi_line_info_field)
