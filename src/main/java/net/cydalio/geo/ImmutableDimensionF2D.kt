package net.cydalio.geo

/** A fixed width and height. */
data class ImmutableDimensionF2D(override val width: Float = 0f, override val height: Float = 0f) : DimensionF2D {
    /** Converts integer sizes, as ImmutablePointF2D does for coordinates. */
    constructor(width: Int, height: Int) : this(width.toFloat(), height.toFloat())
}
