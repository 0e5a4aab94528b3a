/*
 * Markup component that draws a rectangle as a StandardLineArtist spanning two corners. The
 * constructor takes the geometry's four coordinates and computes the corners from their smallest
 * and largest x and y. The artist is set once with those corners, and each later scale change
 * restyles it with the same stroke width rule. The companion object also supplies a shared
 * callback that grants no permissions and ignores every event.
 */
package net.cydalio.widgets.components

import android.content.Context
import app.measure.StandardLineArtist
import app.widgets.GeometryMath
import app.widgets.MarkupGeometry
import java.util.UUID
import net.cydalio.geo.GeoData
import net.cydalio.geo.ImmutablePointF2D
import net.cydalio.geo.PointF2D
import app.canvas.widgets.ExtraSpaces
import net.cydalio.widgets.views.lib.MarkupConstants

class RectangleComponent2(
    context: Context,
    markupId: UUID,
    geoData: GeoData,
    markupWidth: Int,
    markupHeight: Int,
    highlightedEs: ExtraSpaces,
    nonHighlightedEs: ExtraSpaces,
    callback: MarkupInlayable.Callback,
) : MarkupComponent<StandardLineArtist>(
    context,
    markupId,
    geoData,
    markupWidth, markupHeight,
    highlightedEs, nonHighlightedEs,
    true,
    callback,
) {
    override val content: StandardLineArtist = StandardLineArtist()

    init {
        val coords = geoData.geometry.coordinates
        var start = ORIGIN
        var end = ORIGIN
        // Any coordinate count other than four leaves both corners at the origin, so the line
        // degenerates to a single point.
        if (coords.size == 4) {
            val a = coords[0]
            val b = coords[1]
            val c = coords[2]
            val d = coords[3]
            // For the corners (0,0), (10,0), (10,5) and (0,5), min and max give a start of (0,0)
            // and an end of (10,5), whatever order the points arrive in.
            start = ImmutablePointF2D(
                GeometryMath.min(a.x, b.x, c.x, d.x),
                GeometryMath.min(a.y, b.y, c.y, d.y),
            )
            end = ImmutablePointF2D(
                GeometryMath.max(a.x, b.x, c.x, d.x),
                GeometryMath.max(a.y, b.y, c.y, d.y),
            )
        }

        // Uses the same width helper as applyScale so the initial and scaled strokes match.
        content.setLine(start, end, strokeWidth = computeStrokeWidth(geoData))
    }

    override fun applyScale(drawScale: Float, translateToOrigin: Boolean) {
        content.applyScale(
            currentScale = drawScale,
            strokeWidth = computeStrokeWidth(geoData),
            strokeColor = zOrder,
            backgroundAlpha = MarkupConstants.defaultValue,
            translateToOrigin = translateToOrigin,
        )
    }

    companion object {
        private val ORIGIN: PointF2D = ImmutablePointF2D(0f, 0f)

        /**
         * A single shared instance whose permissions are all false and whose handlers do nothing.
         */
        private val DEFAULT_CALLBACK = object: MarkupInlayable.Callback {
            override fun permissionsFor(markupId: UUID): MarkupInlayable.ActionPermissions {
                return MarkupInlayable.ActionPermissions(
                    false, false, false, false
                )
            }

            override fun onViewDetails(markupId: UUID) { }

            override fun onOptionSelected(option: Int) { }

            override fun onDuplicate(markupId: UUID) { }

            override fun onDelete(markupId: UUID) { }
        }

        /**
         * Every caller receives the same DEFAULT_CALLBACK object.
         */
        fun getDefaultCallback(): MarkupInlayable.Callback = DEFAULT_CALLBACK

        private fun computeStrokeWidth(geoData: GeoData): Float {
            return MarkupGeometry.getWidth(geoData, 1f)
        }
    }
}
