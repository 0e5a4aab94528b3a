/*
 * Builds a multi-point line measurement. The constructor computes a path label, a thinned stroke
 * width and a font size from the geo data, then creates the MeasurementLineArtist with them and
 * the current zOrder. Unlike the arrow and area components, styling is fixed at construction, so
 * applyScale only forwards scale and translation.
 */
package net.cydalio.widgets.components

import android.content.Context
import app.canvas.widgets.ExtraSpaces
import app.measure.MeasurementLineArtist
import app.widgets.MarkupGeometry
import java.util.UUID
import net.cydalio.geo.GeoData
import net.cydalio.widgets.lib.InlayableType
import net.cydalio.widgets.lib.LabelFormatter

class LineMeasurementComponent(
    context: Context,
    markupId: UUID,
    geoData: GeoData,
    markupWidth: Int,
    markupHeight: Int,
    highlightedEs: ExtraSpaces,
    nonHighlightedEs: ExtraSpaces,
    lineMeasurer: LabelFormatter,
    arrowHeadWidthMultiplier: Float,
    boundingLineHeightMultiplier: Float,
    textStrokeWidth: Float,
    arrowStrokeWidthThinningMultiplierForRender: Float,
    callback: MarkupInlayable.Callback,
) : MarkupComponent<MeasurementLineArtist>(
    context,
    markupId,
    geoData,
    markupWidth,
    markupHeight,
    highlightedEs,
    nonHighlightedEs,
    isEditable = true,
    callback = callback
) {
    override val content: MeasurementLineArtist
        get() = rendered

    override val type: InlayableType
        get() = InlayableType.MEASUREMENT

    private val rendered: MeasurementLineArtist

    init {
        val path = geoData.geometry.coordinates
        // The whole coordinate list is labelled with 1f; there is no check on how many points it
        // holds.
        val label = lineMeasurer.formatPathLabel(geoData.geometry.coordinates, 1f)
        // Example: a width of 4 and a thinning multiplier of 0.25 give a stroke of 1.
        val strokeWidth = MarkupGeometry.getWidth(geoData, 1f) * arrowStrokeWidthThinningMultiplierForRender
        val fontSize = MarkupGeometry.getFontSize2(geoData, 8f)

        // zOrder is read from the base class during construction, and the artist keeps that value.
        rendered = MeasurementLineArtist(
            path,
            label,
            strokeWidth,
            textStrokeWidth,
            fontSize,
            zOrder,
            arrowHeadWidthMultiplier,
            boundingLineHeightMultiplier,
        )
    }

    /**
     * Changes to width, font size or zOrder in data after construction are not re-read here.
     */
    override fun applyScale(drawScale: Float, translateToOrigin: Boolean) {
        rendered.applyScale(drawScale, translateToOrigin)
    }
}
