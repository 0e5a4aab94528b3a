package net.cydalio.geo

/** A width and height that change in place. */
data class MutableDimensionF2D(override var width: Float = 0f, override var height: Float = 0f) : DimensionF2D {
    fun set(width: Float, height: Float) {
        this.width = width
        this.height = height
    }
}
