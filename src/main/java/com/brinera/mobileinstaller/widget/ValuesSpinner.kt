/*
 * Shows one value picked from a list as a tappable field, and lets the user pick a new one from a
 * single-choice dialog. The constructor that takes attributes builds the label, arrow and
 * background, except in the layout editor preview. A touch listener tracks the press and opens the
 * dialog on release. The dialog builds its rows from the options, with a leading null row when
 * empty choice is allowed. Picking a row writes the value, which refreshes the shown text, and
 * then runs the selection callback. Subclasses change the shown text by overriding the three
 * format methods.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.brinera.mobileinstaller.R

open class ValuesSpinner<V> : RelativeLayout {

    /**
     * Shown in the field while no value is selected, and as the text of the empty row in the
     * dialog.
     */
    var placeholder: String = "<select>"
        set(value) {
            field = value
            updateSelectedValueText()
        }
    /**
     * If the current value is not in the new list, the value is cleared to null. The shown text is
     * refreshed in every case.
     */
    var options: List<V> = listOf()
        set(value) {
            field = value
            if (!value.contains(this.value)) {
                this.value = null
            }
            updateSelectedValueText()
        }

    /**
     * When true, the dialog starts with a null row labelled with the placeholder, and picking that
     * row sets the value to null.
     */
    var allowEmptyChoice: Boolean = false

    // Only a value that is among the current options counts as selected
    var value: V? = null
        get() = if (options.contains(field)) field else null
        set(value) {
            field = value
            updateSelectedValueText()
        }

    var onSelectionCallback: (() -> Unit)? = null

    var isError = false
        set(value) {
            field = value
            // Swaps between the error panel and the normal panel. Touch handling later resets the
            // background to the normal panel, which drops the error look.
            setBackgroundResource(if (value) R.drawable.lightpanel_error else R.drawable.lightpanel)
        }

    open fun formatSelectedValue(value: V): String {
        return value.toString()
    }

    open fun formatListItemTitle(value: V): String {
        return value.toString()
    }

    /**
     * The default empty subtitle is blank, so the dialog hides the subtitle view for each row.
     */
    open fun formatListItemSubtitle(value: V): String? {
        return ""
    }

    private fun updateSelectedValueText() {
        val text = if (value == null) placeholder else formatSelectedValue(value!!)
        findViewById<TextView>(R.id.sub_text_lbl).text = text
    }

    constructor(context: Context) : super(context)

    /**
     * The UI is inflated only here, and only outside edit mode.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        if (!isInEditMode) {
            inflateUI(attrs)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The expand arrow is shown only while the field is enabled.
        findViewById<ImageView>(R.id.inputfield_img).run { visibility = if (enabled) View.VISIBLE else View.GONE }
    }

    protected open fun inflateUI(attrs: AttributeSet) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        inflater.inflate(R.layout.labelinputfield, this)

        findViewById<ImageView>(R.id.inputfield_img).setImageResource(R.drawable.ic_1_navigation_expand)

        // The attribute at index 0 becomes the label, or empty text if it is unset. The boolean at
        // index 2 disables the field when true.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LabelInputField)
        val labelView = findViewById<TextView>(R.id.label)
        labelView.text = typedArray.getString(0) ?: ""
        setEnabled(!typedArray.getBoolean(2, false))
        typedArray.recycle()
        setBackgroundResource(R.drawable.lightpanel)

        setOnTouchListener(object : View.OnTouchListener {
            private var rect: Rect? = null
            private var cancelled = false

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN && isEnabled) {
                    setBackgroundResource(R.drawable.lightpanel_selected)
                    // Keeps the view's bounds in parent coordinates. Move events are relative to
                    // the view, so left and top are added before the check. For example, left 100
                    // and x 30 give 130.
                    rect = Rect(v.left, v.top, v.right, v.bottom)
                    cancelled = false
                } else if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_OUTSIDE) {
                    setBackgroundResource(R.drawable.lightpanel)
                } else if (event.action == MotionEvent.ACTION_MOVE) {
                    val touchRect = rect
                    if (touchRect != null && !touchRect.contains(v.left + event.x.toInt(), v.top + event.y.toInt())) {
                        setBackgroundResource(R.drawable.lightpanel)
                        // Once the finger leaves the bounds, the release no longer opens the
                        // dialog, even if the finger comes back.
                        cancelled = true
                    }
                } else if (event.action == MotionEvent.ACTION_UP) {
                    setBackgroundResource(R.drawable.lightpanel)
                    if (isEnabled && !cancelled) {
                        showInputDialog()
                    }
                }
                // Consuming every event, including DOWN, is what lets MOVE and UP reach this
                // listener.
                return true
            }
        })
    }

    private fun getLabel() = findViewById<TextView>(R.id.label).text.toString()

    private fun prepareOptions(): List<V?> {
        // For example, options [a, b] with empty choice allowed become [null, a, b].
        return if (!allowEmptyChoice) options else listOf<V?>(null) + options
    }

    private fun showInputDialog() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(getLabel())
        // A null value gives index 0 when empty choice is allowed and -1 otherwise, so no row
        // starts checked.
        val selectedIndex = prepareOptions().indexOf(value)

        val outer = this

        val adapter = object : ArrayAdapter<V>(context, R.layout.select_dialog_singlechoice, prepareOptions() as List<V>) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // A recycled row view is reused, and a new one is inflated only when none is
                // passed in.
                val view = convertView
                        ?: LayoutInflater.from(context)
                                .inflate(R.layout.select_dialog_singlechoice, parent, false)
                val itemText = view.findViewById<TextView>(R.id.text1)
                val subtext = view.findViewById<TextView>(R.id.subtext)
                val value = getItem(position)
                if (value == null) {
                    itemText.text = outer.placeholder
                    subtext.text = ""
                } else {
                    itemText.text = outer.formatListItemTitle(value)
                    subtext.text = outer.formatListItemSubtitle(value)
                    subtext.visibility = if (subtext.text.isBlank()) GONE else VISIBLE
                }
                // The check mark follows the index taken when the dialog opened, not the row being
                // tapped.
                view.findViewById<CheckedTextView>(R.id.text1).isChecked = position == selectedIndex
                return view
            }
        }

        builder.setNegativeButton(context.getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }

        builder.setSingleChoiceItems(adapter, selectedIndex) { dialog, which ->
            dialog.dismiss()
            // Setting the value first means the callback sees the new selection.
            outer.value = adapter.getItem(which)
            outer.onSelectionCallback?.invoke()
        }

        builder.show()
    }
}
