/*
 * Label input field holding an optional Date, shown as a two-line formatted string, which is
 * edited in a dialog built around DateTimePicker. Setting value re-renders the text through
 * update, and the dialog's OK button writes the picker's milliseconds back through that setter, so
 * the text and the value stay in step.
 */
package com.brinera.mobileinstaller.widget

import android.app.Dialog
import android.content.Context
import android.provider.Settings
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout

import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.helper.StringHelper

import java.util.Date

class DateTimeField : LabelInputField {

    var value: Date? = null
        set(newValue) {
            field = newValue
            update()
        }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)

    override fun inflateUI(attrs: AttributeSet) {
        super.inflateUI(attrs)
        val buttonView = findViewById<ImageView>(R.id.inputControl)
        buttonView!!.setImageResource(R.drawable.ic_4_collections_go_to_today)
    }

    private fun update() {
        val date = value
        // A null date clears the shown text to an empty string.
        currentValue = if (date != null)
            StringHelper.formatDateToDoubleLine(date)
        else
            ""
    }

    override fun showInputDialog() {
        // A disabled field ignores the request and opens no dialog.
        if (!isEnabled) return
        val dialog = Dialog(context)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.date_time_dialog, null) as RelativeLayout

        // The picker starts at the current time, not at the field's existing value.
        val datePicker = layout.findViewById<DateTimePicker>(R.id.DateTimePicker)
        // TIME_12_24 may be unset: null gives a 12-hour clock, "12" gives a 12-hour clock, and any
        // other string, for example "24", gives a 24-hour clock.
        val value = Settings.System.getString(context.contentResolver, Settings.System.TIME_12_24)
        val is24Hour = (value != null && value != "12")

        layout.findViewById<View>(R.id.ok_btn).setOnClickListener {
            // Clearing focus first commits any edit still being typed into a picker field before
            // the milliseconds are read.
            datePicker.clearFocus()
            this@DateTimeField.value = Date(datePicker.dateTimeMillis)
            dialog.dismiss()
        }
        layout.findViewById<View>(R.id.cancel_btn).setOnClickListener { dialog.cancel() }
        layout.findViewById<View>(R.id.reset_btn).setOnClickListener { datePicker.reset() }

        datePicker.setIs24HourView(is24Hour)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layout)
        dialog.show()
    }
}
