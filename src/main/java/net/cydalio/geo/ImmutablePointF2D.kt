/*
 * A value-equal point that defaults to the origin. The Int constructor converts its arguments, so
 * (3, 4) becomes (3.0f, 4.0f).
 */
package net.cydalio.geo

data class ImmutablePointF2D(override val x: Float = 0f, override val y: Float = 0f) : PointF2D {
    constructor(x: Int, y: Int) : this(x.toFloat(), y.toFloat())
}
