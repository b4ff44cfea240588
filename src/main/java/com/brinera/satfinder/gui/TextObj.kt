package com.brinera.satfinder.gui

import android.graphics.Color
import android.graphics.Paint

/**
 * A block of text wrapped to maxWidth, drawn white on a dark box.
 */
class TextObj(text: String, private val fontSize: Int, maxWidth: Float, dw: PaintScreen, private val underline: Boolean) : ScreenObj {
    private val lines = mutableListOf<String>()
    private val lineHeight: Float
    private val ascent: Float

    override val width: Float
    override val height: Float

    init {
        val measure = Paint(dw.paint)
        measure.textSize = fontSize.toFloat()
        // Words are added to a line while it still fits; a single word wider than maxWidth gets a
        // line of its own.
        var line = ""
        for (word in text.split(" ")) {
            val candidate = if (line.isEmpty()) word else "$line $word"
            if (line.isNotEmpty() && measure.measureText(candidate) > maxWidth) {
                lines.add(line)
                line = word
            } else {
                line = candidate
            }
        }
        lines.add(line)
        ascent = -measure.ascent()
        lineHeight = ascent + measure.descent()
        width = (lines.maxOfOrNull { measure.measureText(it) } ?: 0f) + PADDING * 2
        height = lineHeight * lines.size + PADDING * 2
    }

    override fun paint(dw: PaintScreen) {
        dw.setFontSize(fontSize.toFloat())
        dw.setFill(true)
        dw.setColor(Color.argb(160, 0, 0, 0))
        dw.paintRect(0f, 0f, width, height)
        dw.setColor(Color.WHITE)
        for ((i, line) in lines.withIndex()) {
            dw.paintText(PADDING, PADDING + ascent + i * lineHeight, line, underline)
        }
    }

    companion object {
        private const val PADDING = 4f
    }
}
