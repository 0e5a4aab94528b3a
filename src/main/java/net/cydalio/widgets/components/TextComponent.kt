/*
 * Markup component that renders its geo data's description as text through a TextArtist2. Its
 * anchor is set from the geo data at construction. Each scale change lays the text out again, so
 * changes to the description, size or opacity show up on the next applyScale call.
 */
package net.cydalio.widgets.components

import android.content.Context
import app.measure.TextArtist2
import app.widgets.MarkupGeometry
import java.util.UUID
import net.cydalio.geo.GeoData
import app.canvas.widgets.ExtraSpaces

class TextComponent(
    context: Context,
    markupId: UUID,
    geoData: GeoData,
    markupWidth: Int,
    markupHeight: Int,
    highlightedEs: ExtraSpaces,
    nonHighlightedEs: ExtraSpaces,
    callback: MarkupInlayable.Callback,
) : MarkupComponent<TextArtist2>(
    context,
    markupId,
    geoData,
    markupWidth, markupHeight,
    highlightedEs, nonHighlightedEs,
    true,
    callback,
) {

    override val content: TextArtist2 = TextArtist2()

    init {
        content.setAnchorFromGeoData(geoData)
    }

    /**
     * Returning false lets the text draw past the component's bounds instead of being clipped.
     */
    override fun isClippedToBounds(): Boolean {
        return false
    }

    override fun applyScale(drawScale: Float, translateToOrigin: Boolean) {
        // A null description renders as empty text, and a null alpha falls back to 255. The font
        // size is requested with a minimum of 8f.
        content.setText(
            currentScale = drawScale,
            text = geoData.properties.description ?: "",
            markupWidth = markupWidth,
            textSize = MarkupGeometry.getFontSize2(geoData, minSize = 8f),
            textColor = zOrder,
            textOpacity = geoData.properties.alpha ?: 255,
            translateToOrigin = translateToOrigin,
        )
    }
}
