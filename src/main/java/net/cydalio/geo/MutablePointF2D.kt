package net.cydalio.geo

/** A point whose coordinates change in place. */
data class MutablePointF2D(override var x: Float = 0f, override var y: Float = 0f) : PointF2D {
    fun set(x: Float, y: Float) {
        this.x = x
        this.y = y
    }

    fun copyFrom(point: PointF2D) = set(point.x, point.y)
}
