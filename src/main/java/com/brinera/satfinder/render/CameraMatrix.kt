package com.brinera.satfinder.render

/**
 * The camera looking at the scene: its rotation (transform), its location (lco) and the screen it
 * projects onto. In camera space x points right, y up and z backwards, so a point in front of the
 * camera has a negative z.
 */
class CameraMatrix(val width: Int, val height: Int) {

    val transform = Matrix()
    val lco = MixVector()

    /**
     * Distance in pixels from the eye to the screen plane, set by the view angle.
     */
    private var dist = 0f

    init {
        transform.toIdentity()
        setViewAngle(DEFAULT_VIEW_ANGLE)
    }

    /**
     * @param viewAngle the horizontal angle the screen width covers, in radians
     */
    fun setViewAngle(viewAngle: Float) {
        dist = (width / 2f) / Math.tan(viewAngle / 2.0).toFloat()
    }

    /**
     * Projects a point given in camera space onto the screen. prj gets the screen x and y, offset
     * by addX and addY, and keeps the camera-space z so callers can tell front from back.
     */
    fun projectPoint(orig: MixVector, prj: MixVector, addX: Float, addY: Float) {
        prj.x = dist * orig.x / -orig.z + width / 2f + addX
        prj.y = -dist * orig.y / -orig.z + height / 2f + addY
        prj.z = orig.z
    }

    companion object {
        val DEFAULT_VIEW_ANGLE = Math.toRadians(45.0).toFloat()
    }
}
