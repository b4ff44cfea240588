package com.brinera.mobileinstaller.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.brinera.mobileinstaller.R

/**
 * @param V type of the value associated with this field.
 */
abstract class ValueField<V> : RelativeLayout {

    /**
     * Modify the value associated with this field.
     *
     * When the value changes, we also update the UI.
     */
    var value: V? = null
    set(newValue) {
        // Compared with equals; setting an equal value does not touch the text view.
        if (field != newValue) {
            field = newValue
            updateSelectedValueText()
        }
    }

    /**
     * Shown only while value is null.
     */
    var placeholder = ""
    set(newPlaceholder) {
        field = newPlaceholder
        updateSelectedValueText()
    }

    var isError: Boolean = false
    set(yes) {
        field = yes
        setBackgroundResource(if (field) R.drawable.lightpanel_error else R.drawable.lightpanel)
    }

    var onEditListener: OnEditListener? = null

    interface OnEditListener {
        fun onStartEditing() {}
        fun onValueEntered() {}
        fun onCancelEditing() {}
    }

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // The layout preview skips inflation. The single-argument constructor never inflates, so
        // the child views this class looks up do not exist there.
        if (!isInEditMode) {
            inflateUI(attrs)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The accept icon doubles as the editable marker and is hidden when disabled.
        findViewById<ImageView>(R.id.inputfield_img).visibility = if (enabled) View.VISIBLE else View.GONE
    }

    fun setLoading(yes: Boolean) {
        if (yes) {
            placeholder = resources.getString(R.string.loading)
            findViewById<View>(R.id.inputfield_loading).visibility = View.VISIBLE
            findViewById<View>(R.id.inputfield_img).visibility = View.GONE
        } else {
            // Clearing the placeholder leaves the field blank if value is still null.
            placeholder = ""
            val imgView = findViewById<ImageView>(R.id.inputfield_img) // done loading, show the accept icon
            imgView.setImageResource(R.drawable.ic_1_navigation_accept)
            findViewById<View>(R.id.inputfield_img).visibility = View.VISIBLE
            findViewById<View>(R.id.inputfield_loading).visibility = View.GONE
        }
    }

    protected open fun inflateUI(attrs: AttributeSet) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.labelinputfield, this)
        findViewById<ImageView>(R.id.inputfield_img).setImageResource(R.drawable.ic_1_navigation_accept)
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.LabelInputField)

        val labelStr = attributes.getString(0)
        findViewById<TextView>(R.id.label).text = labelStr ?: ""

        // Attribute index 2 is inverted: true disables the field.
        val viewEnabled = !attributes.getBoolean(2, false)
        setEnabled(viewEnabled)
        attributes.recycle()

        val defaultBgLightPanel = R.drawable.lightpanel // panel background
        setBackgroundResource(defaultBgLightPanel)

        // Every event is consumed (returns true), so click listeners set on this view never fire.
        setOnTouchListener(object : OnTouchListener {

            var cancelled: Boolean = false
            private var rect: Rect? = null

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN && isEnabled) {
                    setBackgroundResource(R.drawable.lightpanel_selected)
                    // Bounds are in parent coordinates; the MOVE check below adds v.left/v.top to
                    // the view-relative event position to compare in the same space.
                    rect = Rect(v.left, v.top, v.right, v.bottom)
                    cancelled = false
                } else if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_OUTSIDE) {
                    /** cancel  */
                    setBackgroundResource(defaultBgLightPanel)
                } else if (event.action == MotionEvent.ACTION_MOVE) {
                    /**
                     * Check if the finger is still within the area of the view.
                     */
                    if (!rect!!.contains(v.left + event.x.toInt(), v.top + event.y.toInt())) {
                        setBackgroundResource(defaultBgLightPanel)
                        cancelled = true
                    }
                } else if (event.action == MotionEvent.ACTION_UP) {
                    setBackgroundResource(defaultBgLightPanel)
                    // Open the Dialog, but not if the user cancelled the action
                    if (isEnabled && !cancelled) {
                        showInputDialog()
                    }
                }
                return true
            }
        })
    }

    private fun getLabel(): String {
        return findViewById<TextView>(R.id.label).text.toString()
    }

    /**
     * Overrides need to implement validation logic. Return null on invalid entry OR parse and
     * return the corresponding type of the underlying value associated with this field.
     */
    abstract fun parseValue(userStringInput: String): V?

    private fun showInputDialog() {
        onEditListener?.onStartEditing()

        // Copied to a local so the null check below applies; the property has a custom setter.
        val value = this.value
        DisplayHelper.showInputDialog(
                context, getLabel(),
                "signeddecimal", 255,
                if (value == null) "" else formatValue(value),
                object : DisplayHelper.DialogCallback {
                    override fun onOk(text: String) {
                        // parseValue returns null for invalid input, which clears the value and
                        // shows the placeholder instead.
                        this@ValueField.value = parseValue(text)
                        onEditListener?.onValueEntered()
                    }

                    override fun onCancel() {
                        onEditListener?.onCancelEditing()
                    }
                })
    }

    /**
     * This can be overriden by a subclass to properly represent how value should be displayed
     * in various painted text views.
     *
     * @param value value to format as string
     * @return formatted string for the value.
     */
    open fun formatValue(value: V): String = value.toString()


    private fun updateSelectedValueText() {
        val text = value?.let { formatValue(it) } ?: placeholder
        findViewById<TextView>(R.id.sub_text_lbl).text = text
    }

}
