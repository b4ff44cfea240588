package com.brinera.satfinder

import android.content.Context
import android.graphics.Canvas
import android.view.View

/**
 * This class implements our custom view.  All drawing primitives that occur should be done in the onDraw method of
 * this class.
 */
class AugmentedView(context: Context) : View(context) {
    /**
     * When the augmented reality view is resized, be sure to inform the DataView so that it knows the
     * updated screen width and height.
     */
    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)
        // DataView must know the view's own size before its first draw; right - left is the width
        // whatever the view's position in its parent.
        SatelliteFinderActivity.dataView.init(right - left, bottom - top)
    }

    /**
     * When the augmented reality view is drawn to, let the data view do the heavy lifting.
     */
    override fun onDraw(canvas: Canvas) {
        SatelliteFinderActivity.dWindow.width = canvas.width
        SatelliteFinderActivity.dWindow.height = canvas.height
        // DataView draws only through dWindow, so dWindow must hold this frame's canvas and size
        // before draw is called.
        SatelliteFinderActivity.dWindow.canvas = canvas
        SatelliteFinderActivity.dataView.draw(SatelliteFinderActivity.dWindow)
    }
}
