/*
 * Markup component that draws a polygon from its geo data through a PolygonArtist. The polygon's
 * points and fill flag are set once at construction. Each scale change then restyles and rescales
 * the artist using the current geo data.
 */
package net.cydalio.widgets.components

import android.content.Context
import app.measure.PolygonArtist
import app.widgets.MarkupGeometry
import java.util.UUID
import net.cydalio.geo.GeoData
import app.canvas.widgets.ExtraSpaces

class PolygonComponent(
    context: Context,
    markupId: UUID,
    geoData: GeoData,
    markupWidth: Int,
    markupHeight: Int,
    highlightedEs: ExtraSpaces,
    nonHighlightedEs: ExtraSpaces,
    callback: MarkupInlayable.Callback,
) : MarkupComponent<PolygonArtist>(
    context,
    markupId,
    geoData,
    markupWidth, markupHeight,
    highlightedEs, nonHighlightedEs,
    true,
    callback,
) {

    override val content = PolygonArtist()

    init {
        // A missing fill property is treated as unfilled.
        content.setPolygon(geoData.geometry.coordinates, geoData.properties.fill ?: false)
    }

    override fun applyScale(drawScale: Float, translateToOrigin: Boolean) {
        // The stroke width is recomputed from the geo data on every scale, with 1f passed to
        // getWidth as its second argument.
        content.applyScale(
            currentScale = drawScale,
            strokeWidth = MarkupGeometry.getWidth(geoData, 1f),
            strokeColor = MarkupGeometry.applyStrokeAlpha(geoData, zOrder),
            translateToOrigin = translateToOrigin,
        )
    }
}
