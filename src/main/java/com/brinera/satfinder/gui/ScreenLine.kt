package com.brinera.satfinder.gui

/**
 * A point on the screen that can be turned about the origin and then moved.
 */
class ScreenLine {
    var x = 0f
    var y = 0f

    fun set(x: Float, y: Float) {
        this.x = x
        this.y = y
    }

    /**
     * Turns the point about (0, 0) by angle radians.
     */
    fun rotate(angle: Float) {
        val cos = Math.cos(angle.toDouble()).toFloat()
        val sin = Math.sin(angle.toDouble()).toFloat()
        set(x * cos - y * sin, x * sin + y * cos)
    }

    fun add(x: Float, y: Float) {
        this.x += x
        this.y += y
    }
}
