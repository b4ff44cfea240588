package com.brinera.satfinder.gui

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import com.brinera.satfinder.Marker

/**
 * Draws onto the canvas of the current frame with one shared paint. AugmentedView sets canvas,
 * width and height before every frame.
 */
class PaintScreen(val resources: Resources) {
    lateinit var canvas: Canvas
    var width = 0
    var height = 0
    var paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Ascent of the current font, as a positive number of pixels.
     */
    val textAsc: Float
        get() = -paint.ascent()

    val textDesc: Float
        get() = paint.descent()

    fun setFill(fill: Boolean) {
        paint.style = if (fill) Paint.Style.FILL else Paint.Style.STROKE
    }

    fun setColor(color: Int) {
        paint.color = color
    }

    fun setStrokeWidth(width: Float) {
        paint.strokeWidth = width
    }

    fun setFontSize(size: Float) {
        paint.textSize = size
    }

    fun paintLine(x1: Float, y1: Float, x2: Float, y2: Float) {
        canvas.drawLine(x1, y1, x2, y2, paint)
    }

    fun paintRect(x: Float, y: Float, width: Float, height: Float) {
        canvas.drawRect(x, y, x + width, y + height, paint)
    }

    /**
     * Draws a circle round (x, y). With withIcon set, the satellite's icon is drawn inside it.
     */
    fun paintCircle(x: Float, y: Float, radius: Float, withIcon: Boolean, satelliteName: String) {
        canvas.drawCircle(x, y, radius, paint)
        if (withIcon) {
            val icon = resources.getDrawable(Marker.getIconFromSatellite(satelliteName))
            // The icon's square fits inside the circle.
            val half = (radius * 0.7f).toInt()
            icon.setBounds(x.toInt() - half, y.toInt() - half, x.toInt() + half, y.toInt() + half)
            icon.draw(canvas)
        }
    }

    /**
     * Draws text with its baseline at y, underlined on request.
     */
    fun paintText(x: Float, y: Float, text: String, underline: Boolean) {
        paint.isUnderlineText = underline
        canvas.drawText(text, x, y, paint)
        paint.isUnderlineText = false
    }

    /**
     * Draws obj with its top-left corner at (x, y), turned by rotation degrees about its centre and
     * scaled by scale.
     */
    fun paintObj(obj: ScreenObj, x: Float, y: Float, rotation: Float, scale: Float) {
        canvas.save()
        canvas.translate(x + obj.width / 2, y + obj.height / 2)
        canvas.rotate(rotation)
        canvas.scale(scale, scale)
        canvas.translate(-obj.width / 2, -obj.height / 2)
        obj.paint(this)
        canvas.restore()
    }

    fun getTextWidth(text: String): Float {
        return paint.measureText(text)
    }
}
