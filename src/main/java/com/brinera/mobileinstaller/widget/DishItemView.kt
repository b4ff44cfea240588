/*
 * A list row for a dish, inflated from dish_list_item. It shows the dish's display name and, under
 * it, either the expected signal or a not-supported message. A null signal level also greys the
 * row out and hides its image, so null stands for "unsupported here" throughout.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brinera.grid.SignalLevel
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.model.Dish

class DishItemView : LinearLayout {
    private lateinit var dish: Dish
    private var signalLevel: SignalLevel? = null

    /**
     * Only this constructor sets dish and signalLevel, and inflateUI reads both of them, so the
     * fields are assigned before it is called.
     */
    constructor(context: Context, dish: Dish, signalLevel: SignalLevel?) : super(context) {
        this.dish = dish
        this.signalLevel = signalLevel
        inflateUI()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateUI()
    }

    constructor(context: Context) : super(context) {
        inflateUI()
    }

    private fun inflateUI() {
        val inflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.dish_list_item, this)
        val label = findViewById<TextView>(R.id.label)
        label.text = dish.displayName
        val name = findViewById<TextView>(R.id.sub_text_lbl)
        // For example, a non-null level gives the expected_signal string, then ": ", then
        // signalLevel.format(). A null level shows dish_not_supported_at_given_location instead.
        name.text = if (signalLevel == null) resources.getString(R.string.dish_not_supported_at_given_location) else resources.getString(
            R.string.expected_signal
        ) + ": " + signalLevel!!.format()
        val img = findViewById<ImageView>(R.id.image)
        img.visibility = if (signalLevel == null) GONE else VISIBLE
        // Unsupported rows get the disabled background, and the subtitle is forced to black so it
        // stays readable on that colour.
        if (signalLevel == null) {
            setBackgroundColor(resources.getColor(R.color.disabled_button_background))
            findViewById<TextView>(R.id.sub_text_lbl)
                .setTextColor(resources.getColor(R.color.black))
        }
    }
}
