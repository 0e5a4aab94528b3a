/*
 * Draws a rectangle as an ArcArtist shape. The constructor reduces four corner coordinates to
 * their axis-aligned bounding box and sets it with an arc radius and a fill flag; applyScale later
 * supplies a fixed stroke width and a stroke colour. Every read of content first pushes the base
 * class's fill colour and interaction state to the artist, including the reads in init and
 * applyScale. The component is created as not editable.
 */
package net.cydalio.widgets.components

import android.content.Context
import app.canvas.widgets.ExtraSpaces
import app.measure.ArcArtist
import app.widgets.GeometryMath
import app.widgets.MarkupGeometry
import java.util.UUID
import net.cydalio.geo.GeoData
import net.cydalio.geo.ImmutablePointF2D
import net.cydalio.geo.PointF2D

class RectangleComponent(
    context: Context,
    markupId: UUID,
    geoData: GeoData,
    markupWidth: Int,
    markupHeight: Int,
    highlightedEs: ExtraSpaces,
    nonHighlightedEs: ExtraSpaces,
    callback: MarkupInlayable.Callback,
) : MarkupComponent<ArcArtist>(
    context,
    markupId,
    geoData,
    markupWidth,
    markupHeight,
    highlightedEs,
    nonHighlightedEs,
    isEditable = false,
    callback = callback,
) {
    /**
     * Reading this property has a side effect: setCloudFill runs before the artist is returned.
     */
    override val content: ArcArtist
        get() {
            rendered.setCloudFill(fillColor, isInteractionActive)

            return rendered
        }

    companion object {
        private val ORIGIN: PointF2D = ImmutablePointF2D(0f, 0f)
    }

    private val rendered = ArcArtist()

    init {
        // A missing arcRadius defaults to 8.
        val arcRadius = geoData.properties.arcRadius ?: 8f
        // Bounding box of the four corner points
        val (nwPoint: PointF2D, sePoint: PointF2D) = geoData.geometry.coordinates.let { coords ->
            if (coords.size == 4) {
                // Only exactly four points get here. Their order does not matter, because only the
                // minima and maxima are used; any other count collapses the box to the origin.
                val topLeft = coords[0]
                val topRight: PointF2D = coords[1]
                val bottomLeft: PointF2D = coords[2]
                val bottomRight: PointF2D = coords[3]
                // Example: the points (1,5), (4,5), (1,2), (4,2) give nwPoint (1,2) and sePoint
                // (4,5). A rotated quad gives its enclosing upright box.
                val nwPoint = ImmutablePointF2D(
                    GeometryMath.min(
                        topLeft.x,
                        topRight.x,
                        bottomLeft.x,
                        bottomRight.x,
                    ),
                    GeometryMath.min(
                        topLeft.y,
                        topRight.y,
                        bottomLeft.y,
                        bottomRight.y,
                    )
                )
                val sePoint = ImmutablePointF2D(
                    GeometryMath.max(
                        topLeft.x,
                        topRight.x,
                        bottomLeft.x,
                        bottomRight.x,
                    ),
                    GeometryMath.max(
                        topLeft.y,
                        topRight.y,
                        bottomLeft.y,
                        bottomRight.y,
                    )
                )
                nwPoint to sePoint
            } else {
                ORIGIN to ORIGIN
            }
        }

        // Goes through content, so setCloudFill runs before setArc.
        content.setArc(
            nwPoint,
            sePoint,
            arcRadius,
            geoData.properties.fill ?: false
        )
    }

    override fun applyScale(drawScale: Float, translateToOrigin: Boolean) {
        // Passes a constant 2f here, not a width derived from data.
        content.applyScale(
            drawScale,
            2f,
            MarkupGeometry.applyStrokeAlpha(data, zOrder),
            translateToOrigin
        )
    }
}
