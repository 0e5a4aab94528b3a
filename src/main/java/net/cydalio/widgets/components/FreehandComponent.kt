/*
 * Draws freehand markup as a polyline through the geometry's coordinates, which are set once at
 * construction. applyScale chooses the width argument from the style, widening highlighter
 * strokes. Every width is scaled by the thinning multiplier given to the constructor.
 */
package net.cydalio.widgets.components

import android.content.Context
import app.canvas.widgets.ExtraSpaces
import app.measure.PolylineArtist
import app.widgets.MarkupGeometry
import java.util.UUID
import net.cydalio.geo.GeoData

class FreehandComponent(
    context: Context,
    markupId: UUID,
    geoData: GeoData,
    markupWidth: Int,
    markupHeight: Int,
    highlightedEs: ExtraSpaces,
    nonHighlightedEs: ExtraSpaces,
    private val strokeWidthThinningMultiplierForRender: Float,
    callback: MarkupInlayable.Callback,
) : MarkupComponent<PolylineArtist>(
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
    override val content: PolylineArtist
        get() = rendered

    /**
     * Example: if getWidth returns 2 and the thinning multiplier is 0.5, the stroke is 1.
     */
    private fun getStrokeWidth(data: GeoData, multiplier: Float): Float {
        return MarkupGeometry.getWidth(data, multiplier) * strokeWidthThinningMultiplierForRender
    }

    private val rendered: PolylineArtist = PolylineArtist()

    init {
        // Coordinates are passed as given, with no minimum count or placeholder, unlike the other
        // shape components.
        rendered.setCoordinates(geoData.geometry.coordinates)
    }

    override fun applyScale(drawScale: Float, translateToOrigin: Boolean) {
        when (data.properties.style) {
            // Highlighter strokes pass 24f instead of 1f to getWidth; any other style value takes
            // the else branch.
            GeoData.Properties.Style.HIGHLIGHTER -> rendered.applyScale(
                drawScale,
                getStrokeWidth(data, 24f),
                MarkupGeometry.applyStrokeAlpha(data, zOrder),
                translateToOrigin,
            )
            else -> rendered.applyScale(
                drawScale,
                getStrokeWidth(data, 1f),
                MarkupGeometry.applyStrokeAlpha(data, zOrder),
                translateToOrigin,
            )
        }
    }
}
