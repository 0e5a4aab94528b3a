package net.cydalio.widgets.geometry

import android.graphics.RectF
import app.widgets.MarkupGeometry
import net.cydalio.geo.MutablePointF2D
import net.cydalio.geo.PointF2D

/** Bounds and in-place scaling of markup points, in the names the editing pad calls ([MarkupGeometry] does the work). */
object PointGeometry {
    fun bounds(points: List<PointF2D>, outBounds: RectF) = MarkupGeometry.computeBounds(points, outBounds)

    fun scale(points: List<MutablePointF2D>, scaleFactor: Float) = MarkupGeometry.scalePointsInPlace(points, scaleFactor)
}
