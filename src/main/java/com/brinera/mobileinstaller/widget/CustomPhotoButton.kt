/*
 * A button-style layout that inflates custom_photobutton into itself, with a text button and an
 * image slot sharing one place. Text is read from and written to the img_btn button, and setting a
 * thumbnail swaps which of the two children is visible.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.brinera.mobileinstaller.R

class CustomPhotoButton : LinearLayout {

    /**
     * Reads index 0 of the TextField styleable as the label, which may be null. It recycles the
     * array before init inflates the layout.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.TextField)
        val text = array.getString(0)
        array.recycle()
        init(text)
    }

    /**
     * With no attributes, the button starts with the literal label "text".
     */
    constructor(context: Context) : super(context) {
        init("text")
    }

    fun setText(text: String?) {
        val label = findViewById<Button>(R.id.img_btn)
        label.text = text
    }

    val text: String
        get() {
            val textView = findViewById<Button>(R.id.img_btn)
            return textView.text.toString()
        }

    private fun init(label: String?) {
        val inflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.custom_photobutton, this)
        setText(label)
    }

    /**
     * A non-null bitmap shows the image and hides the button but keeps its space (INVISIBLE, not
     * GONE). Null shows the text button again.
     */
    fun setThumbnailDrawable(thumbnail: Bitmap?) {
        findViewById<ImageView>(R.id.img_view).setImageBitmap(thumbnail)
        findViewById<View>(R.id.img_btn).visibility = if (thumbnail == null) VISIBLE else INVISIBLE
        findViewById<View>(R.id.img_view).visibility = if (thumbnail == null) INVISIBLE else VISIBLE
    }
}
