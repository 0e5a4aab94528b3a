/*
 * Reads markup styling (font size, width, colour, alpha) from GeoData with caller defaults, and
 * computes bounding rectangles and scaled points for markup geometry. Bounds are written into a
 * caller-owned RectF rather than returned; geometry with radii is an ellipse given by one center
 * point.
 */
package app.widgets

import android.graphics.RectF
import androidx.annotation.IntRange
import text.withAlpha
import app.ui.viewext.ColorUtils
import net.cydalio.geo.GeoData
import net.cydalio.geo.ImmutablePointF2D
import net.cydalio.geo.MutablePointF2D
import net.cydalio.geo.PointF2D
import net.cydalio.widgets.views.lib.MarkupConstants
import kotlin.math.max
import kotlin.math.min

object MarkupGeometry {

    fun getFontSize(geoData: GeoData, defaultFontSize: Float): Float {
        // A missing fontSize property falls back to defaultFontSize.
        return geoData.properties.fontSize?.toFloat() ?: defaultFontSize
    }

    /** The size the markup gives, else [minSize]; the name the components call. */
    fun getFontSize2(geoData: GeoData, minSize: Float): Float = getFontSize(geoData, minSize)

    fun computeGeometryBounds(geoData: GeoData?, bounds: RectF) {
        // A null geoData yields an empty rect rather than leaving the old bounds in place.
        if (geoData == null) {
            bounds.setEmpty()
            return
        }
        val radii = geoData.geometry.radii
        val coordinates = geoData.geometry.coordinates
        // An ellipse's radii measure from its center.
        if (radii == null) {
            // Without radii, the bounds enclose all coordinates.
            computeBounds(coordinates, bounds)

        } else if (coordinates.size != 1) {
            // With radii, the geometry is expected to hold only its center point.
            bounds.setEmpty()

        } else {
            // Center (10,20) with radii 5x3 gives left 5, top 17, right 15, bottom 23.
            val c = coordinates[0]
            bounds.set(
                c.x - radii.width,
                c.y - radii.height,
                c.x + radii.width,
                c.y + radii.height
            )
        }
    }

    /**
     * An empty list clears the rect; otherwise the rect encloses every point.
     */
    @Deprecated("android.RectF makes it harder to unit test the consuming functions", ReplaceWith(expression = "populateBounds(List<PointF2D>, MutableRectF)"))
    fun computeBounds(coordinates: List<PointF2D>, outBounds: RectF) {
        if (coordinates.isEmpty()) {
            outBounds.setEmpty()
            return
        }

        // Seeding with inverted extremes lets the first point set all four edges; a single point
        // gives a zero-size rect at that point.
        outBounds.set(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE)
        for (pt in coordinates) {
            var x = pt.x
            var y = pt.y
            outBounds.left = outBounds.left.coerceAtMost(x)
            outBounds.top = outBounds.top.coerceAtMost(y)
            outBounds.right = outBounds.right.coerceAtLeast(x)
            outBounds.bottom = outBounds.bottom.coerceAtLeast(y)
        }
    }

    fun computeSegmentBounds(p1: PointF2D, p2: PointF2D, outBounds: RectF) {
        // Sorts each axis, so the endpoints may come in either order.
        outBounds.set(min(p1.x, p2.x), min(p1.y, p2.y), max(p1.x, p2.x), max(p1.y, p2.y))
    }

    fun scalePointInPlace(point: MutablePointF2D, scaleFactor: Float) {
        // Multiplies without rounding, unlike scalePoint, which goes through scaleMeasure.
        point.x *= scaleFactor
        point.y *= scaleFactor
    }

    fun scalePoint(scaledPoint: PointF2D, scaleFactor: Float): PointF2D {
        val scaledX = scaleMeasure(scaledPoint.x, scaleFactor)
        val scaledY = scaleMeasure(scaledPoint.y, scaleFactor)

        return ImmutablePointF2D(scaledX, scaledY)
    }

    fun scalePointsInPlace(points: List<MutablePointF2D>, scaleFactor: Float) {
        for (point in points) {
            scalePointInPlace(point, scaleFactor)
        }
    }

    fun scalePoints(scaledPoints: List<PointF2D>, scaleFactor: Float): List<PointF2D> {
        return scaledPoints.map { scalePoint(it, scaleFactor) }
    }

    fun scaleAndRoundInPlace(point: MutablePointF2D, scaleFactor: Float) {
        point.set(
            scaleMeasure(point.x, scaleFactor),
            scaleMeasure(point.y, scaleFactor)
        )
    }

    fun scaleMeasure(scaledMeasure: Float, scaleFactor: Float): Float {
        // Divides, then rounds to a whole number: 25 with factor 2 gives 12.5, which Math.round
        // turns into 13.
        return Math.round(scaledMeasure / scaleFactor).toFloat()
    }

    fun getWidth(geoData: GeoData, defaultWidth: Float): Float {
        // A missing width property falls back to defaultWidth.
        return geoData.properties.width?.toFloat() ?: defaultWidth
    }

    fun getColor(geoData: GeoData, defaultColor: Int): Int {
        // The colour property is parsed by ColorUtils.parseColorOr, with defaultColor as the
        // fallback.
        return ColorUtils.parseColorOr(geoData.properties.color, defaultColor)
    }

    fun getColor2(geoData: GeoData, defaultColor: Int): Int = getColor(geoData, defaultColor)

    fun applyStrokeAlpha(geoData: GeoData, strokeColor: Int): Int {
        // Colours in the full-alpha set default to 255; all others default to 77, about 30%
        // opacity.
        val defaultAlpaha: Int = if (MarkupConstants.getFullAlphaColors()
                .contains(strokeColor)
        ) 255 else 77
        @IntRange(from = 0, to = 255)
        val alpha = geoData.properties.alpha ?: defaultAlpaha
        return strokeColor.withAlpha(alpha)
    }

    fun replaceDefaultColor(color: Int): Int {
        // Matching on the opaque form means the default colour at any alpha is replaced, and the
        // alpha is not carried over to the replacement.
        if (ColorUtils.opaque(color) == MarkupConstants.getDefaultColor()) return MarkupConstants.getReplacementColor()
        return color
    }
}
