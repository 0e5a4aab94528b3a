/*
 * Builds an area measurement for a polygon. The constructor picks a path and an area label from
 * the markup's coordinates and hands them, with a font size, to a MeasurementPolygonArtist once.
 * applyScale later pushes scale-dependent stroke, text and background values to that same artist.
 * It reads data and zOrder from the base MarkupComponent, and content exposes the artist.
 */
package net.cydalio.widgets.components

import android.content.Context
import app.canvas.widgets.ExtraSpaces
import app.measure.MeasurementPolygonArtist
import app.widgets.MarkupGeometry
import java.util.UUID
import net.cydalio.geo.GeoData
import net.cydalio.geo.ImmutablePointF2D
import net.cydalio.geo.PointF2D
import net.cydalio.widgets.lib.CoordinateFormatter
import net.cydalio.widgets.lib.InlayableType
import app.ui.viewext.ColorUtils

class AreaMeasurementComponent(
    context: Context,
    markupId: UUID,
    geoData: GeoData,
    markupWidth: Int,
    markupHeight: Int,
    highlightedEs: ExtraSpaces,
    nonHighlightedEs: ExtraSpaces,
    areaMeasurer: CoordinateFormatter,
    private val textStrokeWidth: Float,
    private val backgroundAlpha: Int,
    callback: MarkupInlayable.Callback,
) : MarkupComponent<MeasurementPolygonArtist>(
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
    override val content: MeasurementPolygonArtist
        get() = rendered

    override val type: InlayableType
        get() = InlayableType.MEASUREMENT

    companion object {
        private val ORIGIN: PointF2D = ImmutablePointF2D(0f, 0f)

        /**
         * Three coincident origin points, so the artist still receives a polygon-shaped path when
         * the geometry is too short to measure; the label is then null.
         */
        private val PLACEHOLDER_PATH = listOf(ORIGIN, ORIGIN, ORIGIN)
    }

    private val rendered = MeasurementPolygonArtist()

    init {
        val (path, label) = geoData.geometry.coordinates.let { coordinates ->
            if (coordinates.size <= 2) {
                PLACEHOLDER_PATH to null
            } else {
                coordinates to areaMeasurer.format2(coordinates, 1f)
            }
        }

        // Font size comes from the geo data with 8f as the second argument, the same call that
        // applyScale repeats later.
        rendered.setMeasurement(
            path,
            label,
            MarkupGeometry.getFontSize2(geoData, 8f)
        )
    }


    /**
     * Widths and font size are taken from data on every call, not from the constructor's geoData.
     */
    override fun applyScale(drawScale: Float, translateToOrigin: Boolean) {
        rendered.applyScale(
            drawScale,
            MarkupGeometry.getWidth(data, 1f),
            textStrokeWidth,
            MarkupGeometry.getFontSize2(data, 8f),
            zOrder,
            ColorUtils.withAlpha(zOrder, backgroundAlpha),
            translateToOrigin,
        )
    }
}
