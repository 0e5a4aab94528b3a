/*
 * Builds an ellipse from one centre coordinate plus the geometry's radii. These and the fill flag
 * go to an EllipseArtist once, and applyScale later supplies stroke width and stroke colour from
 * the current data.
 */
package net.cydalio.widgets.components

import android.content.Context
import app.canvas.widgets.ExtraSpaces
import app.measure.EllipseArtist
import app.widgets.MarkupGeometry
import java.util.UUID
import net.cydalio.geo.DimensionF2D
import net.cydalio.geo.GeoData
import net.cydalio.geo.ImmutableDimensionF2D
import net.cydalio.geo.ImmutablePointF2D
import net.cydalio.geo.PointF2D

class EllipseComponent(
    context: Context,
    markupId: UUID,
    geoData: GeoData,
    markupWidth: Int,
    markupHeight: Int,
    highlightedEs: ExtraSpaces,
    nonHighlightedEs: ExtraSpaces,
    callback: MarkupInlayable.Callback,
) : MarkupComponent<EllipseArtist>(
    context,
    markupId,
    geoData,
    markupWidth,
    markupHeight,
    highlightedEs,
    nonHighlightedEs,
    isEditable = true,
    callback = callback,
) {
    override val content: EllipseArtist
        get() = rendered

    companion object {
        private val ORIGIN: PointF2D = ImmutablePointF2D(0f, 0f)

        private val DEFAULT_DIMENSION: DimensionF2D = ImmutableDimensionF2D(0f, 0f)
    }

    private val rendered = EllipseArtist()

    init {
        val coordinates = geoData.geometry.coordinates
        val geomRadii = geoData.geometry.radii
        // Needs exactly one coordinate and non-null radii. Otherwise, for example with two points
        // or missing radii, the ellipse sits at the origin with 0 by 0 radii.
        val (locus, radii) = if (coordinates.size == 1 && geomRadii != null) {
            coordinates[0] to geomRadii
        } else {
            ORIGIN to DEFAULT_DIMENSION
        }

        rendered.setEllipse(
            locus,
            radii.width,
            radii.height,
            geoData.properties.fill ?: false
        )
    }

    /**
     * Stroke values are read from data on each call, with 1f as the width argument.
     */
    override fun applyScale(drawScale: Float, translateToOrigin: Boolean) {
        rendered.applyScale(
            drawScale,
            MarkupGeometry.getWidth(data, 1f),
            MarkupGeometry.applyStrokeAlpha(data, zOrder),
            translateToOrigin,
        )
    }
}
