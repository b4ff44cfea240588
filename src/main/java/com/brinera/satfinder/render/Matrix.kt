package com.brinera.satfinder.render

/**
 * A 3x3 matrix of rows a, b and c. MixVector.prod multiplies a vector by it.
 */
class Matrix {
    var a1 = 0f
    var a2 = 0f
    var a3 = 0f
    var b1 = 0f
    var b2 = 0f
    var b3 = 0f
    var c1 = 0f
    var c2 = 0f
    var c3 = 0f

    fun set(a1: Float, a2: Float, a3: Float, b1: Float, b2: Float, b3: Float, c1: Float, c2: Float, c3: Float) {
        this.a1 = a1
        this.a2 = a2
        this.a3 = a3
        this.b1 = b1
        this.b2 = b2
        this.b3 = b3
        this.c1 = c1
        this.c2 = c2
        this.c3 = c3
    }

    fun set(m: Matrix) {
        set(m.a1, m.a2, m.a3, m.b1, m.b2, m.b3, m.c1, m.c2, m.c3)
    }

    fun toIdentity() {
        set(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f)
    }

    /**
     * Mirrors the matrix on its diagonal, in place.
     */
    fun transpose() {
        set(a1, b1, c1, a2, b2, c2, a3, b3, c3)
    }
}
