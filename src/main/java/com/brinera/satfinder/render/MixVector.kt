/*
 * Holds a mutable three-component float vector that changes in place: set, add, sub and prod
 * overwrite their own fields instead of returning a new vector, so every holder of the same
 * instance sees each change. equals and hashCode both read the current components.
 */
package com.brinera.satfinder.render

class MixVector @JvmOverloads constructor(
    var x: Float = 0f,
    var y: Float = 0f,
    var z: Float = 0f
) {

    constructor(v: MixVector) : this(v.x, v.y, v.z) {}

    override fun equals(other: Any?): Boolean {
        if (other !is MixVector) return false
        return other.x == x && other.y == y && other.z == z
    }

    override fun hashCode(): Int {
        var result = x.hashCode()
        result = 31 * result + y.hashCode()
        result = 31 * result + z.hashCode()
        return result
    }

    override fun toString(): String {
        return "<$x, $y, $z>"
    }

    fun set(v: MixVector) {
        set(v.x, v.y, v.z)
    }

    fun set(x: Float, y: Float, z: Float) {
        this.x = x
        this.y = y
        this.z = z
    }

    fun add(x: Float, y: Float, z: Float) {
        this.x += x
        this.y += y
        this.z += z
    }

    fun add(v: MixVector) {
        this.add(v.x, v.y, v.z)
    }

    fun sub(v: MixVector) {
       this.add(-v.x, -v.y, -v.z)
    }

    // Replaces this vector with the product m * this
    fun prod(m: Matrix) {

        // The results go into temporaries first because each line reads the old x, y and z, and
        // assigning x early would corrupt y1 and z1.
        val x1 = m.a1 * x + m.a2 * y + m.a3 * z
        val y1 = m.b1 * x + m.b2 * y + m.b3 * z
        val z1 = m.c1 * x + m.c2 * y + m.c3 * z
        x = x1
        y = y1
        z = z1
    }

}
