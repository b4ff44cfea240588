package com.brinera.satfinder

import com.brinera.satfinder.gui.PaintScreen
import com.brinera.satfinder.gui.ScreenObj

/**
 * This class is responsible for showing a label: it paints the prepared screen object at an
 * offset and reports twice its size.
 */
class Label : ScreenObj {
    private lateinit var obj: ScreenObj

    var x = 0f
        private set
    var y = 0f
        private set

    override var width = 0f
    override var height = 0f

    /**
     * This must run before paint. An object 40 wide gives x = 20 and a reported width of 80.
     */
    fun prepare(drawObj: ScreenObj) {
        obj = drawObj
        x = obj.width / 2.0f
        y = 0.0f
        width = obj.width * 2.0f
        height = obj.height * 2.0f
    }

    /**
     * The object is drawn unrotated at scale 1, offset by x.
     */
    override fun paint(dw: PaintScreen) {
        dw.paintObj(obj, x, y, 0f, 1f)
    }
}
