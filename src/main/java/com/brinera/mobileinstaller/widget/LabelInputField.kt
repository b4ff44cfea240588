/*
 * A tappable row made of a label and a value. Tapping it opens DisplayHelper's input dialog, and
 * confirming the dialog stores the text and then runs an optional post-edit callback. The real
 * text is kept in currentText, while sub_text_lbl only shows it, masked when the field is a
 * password. Setup comes from four styled attributes read in inflateUI, and subclasses may override
 * both inflateUI and showInputDialog.
 */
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
import com.brinera.mobileinstaller.widget.DisplayHelper.DialogCallback
import com.brinera.mobileinstaller.widget.DisplayHelper.DialogOnOption

open class LabelInputField : RelativeLayout {
    var currentValue: String
       get() = currentText
        /**
         * The JVM name avoids a signature clash with the explicit setCurrentValue(String) declared
         * below.
         */
        @JvmName("assignCurrentValue") set(text) {
            currentText = text
            val captured = findViewById<TextView>(R.id.sub_text_lbl)


            // A password shows ten asterisks whatever its length. An empty value and the
            // placeholder "-" are shown as they are.
            captured.text = if (password && currentText.isNotEmpty() && currentText != "-") "**********" else currentText
        }
    private var currentText = ""
    fun setCurrentValue(text: String) { currentValue = text }
    var label: String
        get() = findViewById<TextView>(R.id.label).text.toString()
        set(label) {
            val captured = findViewById<TextView>(R.id.label)

            captured.text = label
        }
    /**
     * The default of -1 is kept when the attribute is absent. It is passed unchanged to the input
     * dialog.
     */
    private var maxLength = -1
    var texttype: String? = null
    private var password = false
    /**
     * Runs after a confirmed edit only, never on cancel.
     */
    protected var posteditcallback: DialogOnOption? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        if (!isInEditMode) {
            inflateUI(attrs)
        }
    }

    /**
     * The edit icon is shown only while the field is enabled. This needs the inflated layout,
     * since it looks up inputfield_img.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        findViewById<ImageView>(R.id.inputfield_img).visibility = if (enabled) VISIBLE else GONE
    }

    protected open fun inflateUI(attrs: AttributeSet) {
        val array = context.obtainStyledAttributes(
                attrs,
                R.styleable.LabelInputField)
        val inflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflation has to come before the label, isEnabled and currentValue assignments, because
        // each of them looks up views in this layout.
        inflater.inflate(R.layout.labelinputfield, this)
        label = array.getString(0) ?: ""
        // Index 2 is inverted: true disables the field. It defaults to false, so fields start
        // enabled.
        isEnabled = !array.getBoolean(2, false)
        maxLength = array.getInteger(1, -1)
        texttype = array.getString(3)
        if (texttype != null) {
            if (texttype == "password") {
                password = true
            }
        }
        array.recycle()
        // Clears the value and the visible text, so sub_text_lbl never keeps the text it had in
        // the layout.
        currentValue = ""
        setBackgroundResource(R.drawable.lightpanel)
        // This is a custom press handler. It returns true for every event, so this listener
        // handles the whole gesture by itself.
        setOnTouchListener(object : OnTouchListener {
            private var rect: Rect? = null
            private var cancelled = false
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN && isEnabled) {
                    this@LabelInputField.setBackgroundResource(R.drawable.lightpanel_selected)
                    // The rect is in parent coordinates. The MOVE check adds v.left/v.top to the
                    // view-relative event position so both sides compare in the same space.
                    rect = Rect(
                            v.left, v.top, v.right, v.bottom)
                    cancelled = false
                } else if (event.action == MotionEvent.ACTION_CANCEL
                        || event.action == MotionEvent.ACTION_OUTSIDE) {
                    this@LabelInputField.setBackgroundResource(R.drawable.lightpanel)
                } else if (event.action == MotionEvent.ACTION_MOVE) {
                    // Sliding the finger outside the view's bounds drops the highlight and marks
                    // the gesture as cancelled, so the later UP opens no dialog.
                    if (!rect!!.contains(v.left + event.x.toInt(), v.top + event.y.toInt())) {
                        this@LabelInputField.setBackgroundResource(R.drawable.lightpanel)
                        cancelled = true
                    }
                } else if (event.action == MotionEvent.ACTION_UP) {
                    this@LabelInputField.setBackgroundResource(R.drawable.lightpanel)
                    // The dialog opens only when the field is still enabled on release and the
                    // press never left the view.
                    if (isEnabled && !cancelled) {
                        showInputDialog()
                    }
                }
                return true
            }
        })
    }

    protected open fun showInputDialog() {
        // Passes the unmasked currentText as the starting text, so a password is edited in full
        // rather than as asterisks.
        DisplayHelper.showInputDialog(
                context, label, texttype, maxLength, currentText,
                object : DialogCallback {
                    override fun onOk(text: String) {
                        currentValue = text
                        if (posteditcallback != null) {
                            posteditcallback!!.onOK()
                        }
                    }

                    override fun onCancel() {}
                })
    }

    fun setPostEditCallback(postEditCallback: DialogOnOption) {
        this.posteditcallback = postEditCallback
    }

    /**
     * Loading replaces the stored value with the loading string, so callers must set the real
     * value afterwards. Ending the load shows the accept icon even if the field is disabled.
     */
    fun setLoading(yes: Boolean) {
        if (yes) {
            currentValue = resources.getString(R.string.loading)
            findViewById<View>(R.id.inputfield_loading).visibility = VISIBLE
            findViewById<View>(R.id.inputfield_img).visibility = GONE
        } else {
            val img = findViewById<ImageView>(R.id.inputfield_img)
            img.setImageResource(R.drawable.ic_1_navigation_accept)
            findViewById<View>(R.id.inputfield_loading).visibility = GONE
            findViewById<View>(R.id.inputfield_img).visibility = VISIBLE
        }
    }
}
