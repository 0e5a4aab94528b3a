/*
 * A CoordinateFormatter that ignores its coordinates and scale and returns null.
 */
package net.cydalio.widgets.lib

import net.cydalio.geo.PointF2D

object NoOpPointsRenderer : CoordinateFormatter {
    override fun format2(coordinates: List<PointF2D>, drawnAtScale: Float): Nothing? {
        return null
    }
}
