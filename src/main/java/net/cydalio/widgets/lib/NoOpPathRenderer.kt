/*
 * Implements LabelFormatter by producing no label. Both the whole-path method and the
 * single-segment method ignore their arguments and return null.
 */
package net.cydalio.widgets.lib

import net.cydalio.geo.PointF2D

object NoOpPathRenderer : LabelFormatter {
    override fun formatPathLabel(points: List<PointF2D>, drawnAtScale: Float): Nothing? {
        return null
    }

    override fun formatSegmentLabel(
        origin: PointF2D,
        destination: PointF2D,
        drawnAtScale: Float,
    ): Nothing? {
        return null
    }
}
