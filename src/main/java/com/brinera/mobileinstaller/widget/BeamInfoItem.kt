package com.brinera.mobileinstaller.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.brinera.mobileinstaller.databinding.BeamInfoItemBinding

/**
 * List row for one recommended beam: the beam as title, its dish, BUC and expected signal below.
 */
class BeamInfoItem(context: Context) : LinearLayout(context) {
    private val binding = BeamInfoItemBinding.inflate(LayoutInflater.from(context), this, true)

    var title: String
        get() = binding.label.text.toString()
        set(value) {
            binding.label.text = value
        }

    var subTitle: String
        get() = binding.sublabel.text.toString()
        set(value) {
            binding.sublabel.text = value
        }
}
