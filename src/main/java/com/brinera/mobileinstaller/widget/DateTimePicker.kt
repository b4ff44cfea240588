/*
 * Compound view that puts a date picker and a time picker in a ViewSwitcher, shows one at a time
 * and gathers both into one Calendar that starts at the current moment. Each picker's change
 * listener copies its own fields into that Calendar and keeps the other half, and dateTimeMillis
 * reads the result. The two switch buttons flip between the pages and disable whichever one points
 * at the page already shown.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TimePicker
import android.widget.ViewSwitcher

import com.brinera.mobileinstaller.R

import java.util.Calendar

class DateTimePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener,
        DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    /**
     * Holds the chosen moment. Seconds and milliseconds keep the values they had at creation,
     * because neither listener sets them.
     */
    private val mCalendar: Calendar
    private val viewSwitcher: ViewSwitcher
    private val datePicker: DatePicker
    private val timePicker: TimePicker

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.datetimepicker, this, true)

        val dateview = inflater.inflate(R.layout.datepicker, null) as LinearLayout
        val timeview = inflater.inflate(R.layout.timepicker, null) as LinearLayout

        mCalendar = Calendar.getInstance()

        viewSwitcher = findViewById(R.id.DateTimePickerVS)

        datePicker = dateview.findViewById(R.id.DatePicker)

        datePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH), this)

        timePicker = timeview.findViewById(R.id.TimePicker)
        timePicker.setOnTimeChangedListener(this)

        findViewById<View>(R.id.SwitchToTime).setOnClickListener(this)
        findViewById<View>(R.id.SwitchToDate).setOnClickListener(this)

        // The fixed indices, date at 0 and time at 1, are what showPrevious and showNext in
        // onClick depend on.
        viewSwitcher.addView(dateview, 0)
        viewSwitcher.addView(timeview, 1)
    }

    val dateTimeMillis: Long
        get() {
            return mCalendar.timeInMillis
        }

    override fun onDateChanged(view: DatePicker, year: Int, month: Int, day: Int) {
        // The month is zero-based, as in Calendar, so it passes straight through.
        mCalendar.set(year, month, day, mCalendar.get(Calendar.HOUR_OF_DAY),
                mCalendar.get(Calendar.MINUTE))
    }

    override fun onTimeChanged(view: TimePicker, hour: Int, minute: Int) {
        mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH), hour, minute)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.SwitchToDate) {
            v.isEnabled = false
            findViewById<View>(R.id.SwitchToTime).isEnabled = true
            viewSwitcher.showPrevious()
        } else if (v.id == R.id.SwitchToTime) {
            v.isEnabled = false
            findViewById<View>(R.id.SwitchToDate).isEnabled = true
            viewSwitcher.showNext()
        }
    }

    private fun updateDate(year: Int, month: Int, day: Int) {
        datePicker.updateDate(year, month, day)
    }

    private fun updateTime(hour: Int, minte: Int) {
        timePicker.currentHour = hour
        timePicker.currentMinute = minte
    }

    /**
     * Moves both pickers to the current time. mCalendar is updated only through the pickers'
     * change callbacks, not by a direct write here.
     */
    fun reset() {
        val c = Calendar.getInstance()
        updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH))
        updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE))
    }

    fun setIs24HourView(is24HourView: Boolean) {
        timePicker.setIs24HourView(is24HourView)
    }
}
