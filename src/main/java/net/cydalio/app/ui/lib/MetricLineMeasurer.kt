/*
 * Turns on-screen polyline lengths into metric label text: each segment's pixel distance is
 * divided by the drawing scale, multiplied by metersPerPixel, and the segments are summed.
 */
package net.cydalio.app.ui.lib

import app.widgets.GeometryMath
import net.cydalio.geo.PointF2D
import net.cydalio.widgets.lib.LabelFormatter

data class MetricLineMeasurer(private val metersPerPixel: Float) : LabelFormatter {
    override fun formatPathLabel(points: List<PointF2D>, drawnAtScale: Float): String? {
        // Fewer than two points have no length, so no label is produced.
        if (points.size <= 1) return null

        var sum = 0f
        for (i in 1 until points.size) {
            sum += segmentLength(points[i - 1], points[i], drawnAtScale)
        }

        // Totals above 2 m print in metres, and 2 m or less in centimetres. For example, 150 px at
        // scale 1 with 0.01 m/px gives 1.5 m, printed as 150 cm.
        return if (sum > 2) {
            getTwoDecimalFormat().format(sum) + " m"
        } else {
            getOneDecimalFormat().format(sum * 100) + " cm"
        }
    }

    override fun formatSegmentLabel(origin: PointF2D, destination: PointF2D, drawnAtScale: Float) = formatPathLabel(listOf(origin, destination), drawnAtScale)

    fun segmentLength(origin: PointF2D, destination: PointF2D, drawnAtScale: Float): Float {
        return GeometryMath.distanceBetween(origin, destination) / drawnAtScale * metersPerPixel
    }
}
