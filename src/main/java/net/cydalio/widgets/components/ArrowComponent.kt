/*
 * Builds an arrow measurement from exactly two coordinates. The constructor derives start, end and
 * a segment label, then sets them on a MeasurementArrowArtist built with the head, stem and
 * bounding-line multipliers. Both construction and applyScale take the stroke from
 * computeThinnedStrokeWidth, so the drawn stroke is always the geo-data width times the thinning
 * multiplier.
 */
package net.cydalio.widgets.components

import android.content.Context
import app.canvas.widgets.ExtraSpaces
import app.measure.MeasurementArrowArtist
import app.widgets.MarkupGeometry
import java.util.UUID
import net.cydalio.geo.GeoData
import net.cydalio.geo.ImmutablePointF2D
import net.cydalio.geo.PointF2D
import net.cydalio.widgets.lib.InlayableType
import net.cydalio.widgets.lib.LabelFormatter

class ArrowComponent(
    context: Context,
    markupId: UUID,
    geoData: GeoData,
    markupWidth: Int,
    markupHeight: Int,
    highlightedEs: ExtraSpaces,
    nonHighlightedEs: ExtraSpaces,
    lineMeasurer: LabelFormatter,
    multiplierForArrowHeadWidth: Float,
    multiplierForArrowStemWidth: Float,
    multiplierForArrowBoundingLineHeight: Float,
    private val textStrokeWidth: Float,
    private val arrowStrokeWidthThinningMultiplierForRender: Float,
    callback: MarkupInlayable.Callback,
) : MarkupComponent<MeasurementArrowArtist>(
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
    override val content: MeasurementArrowArtist
        get() = rendered

    override val type: InlayableType
        get() = InlayableType.MEASUREMENT

    companion object {
        private val ORIGIN: PointF2D = ImmutablePointF2D(0f, 0f)
    }

    /**
     * The three shape multipliers are fixed here; only stroke, text stroke, font size and zOrder
     * are passed again through applyScale.
     */
    private val rendered = MeasurementArrowArtist(
        multiplierForArrowHeadWidth,
        multiplierForArrowStemWidth,
        multiplierForArrowBoundingLineHeight,
    )

    init {
        val (start, end, label) = geoData.geometry.coordinates.let { coordinates ->
            if (coordinates.size == 2) {
                val start = coordinates[0]
                val end = coordinates[1]
                // The label is measured between the two raw points with 1f.
                val label = lineMeasurer.formatSegmentLabel(start, end, 1f)

                Triple(start, end, label)
            } else {
                Triple(ORIGIN, ORIGIN, null)
            }
        }

        rendered.setMeasurement(
            start,
            end,
            label,
            computeThinnedStrokeWidth(geoData),
            MarkupGeometry.getFontSize2(geoData, 8f)
        )
    }

    /**
     * Example: if getWidth returns 4 and the thinning multiplier is 0.5, the stroke is 2.
     */
    private fun computeThinnedStrokeWidth(data: GeoData): Float {
        return MarkupGeometry.getWidth(data, 1f) * arrowStrokeWidthThinningMultiplierForRender
    }

    /**
     * Recomputes the thinned stroke from the current data, so it is derived the same way as the
     * value setMeasurement received.
     */
    override fun applyScale(drawScale: Float, translateToOrigin: Boolean) {
        rendered.applyScale(
            drawScale,
            computeThinnedStrokeWidth(data),
            textStrokeWidth,
            MarkupGeometry.getFontSize2(data, 8f),
            zOrder,
            translateToOrigin,
        )
    }
}
