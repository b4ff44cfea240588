package com.brinera.satfinder.gui

/**
 * Something PaintScreen.paintObj can draw: it paints itself from (0, 0) within width x height.
 */
interface ScreenObj {
    val width: Float
    val height: Float

    fun paint(dw: PaintScreen)
}
