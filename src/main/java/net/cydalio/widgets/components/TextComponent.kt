package net.cydalio.widgets.components

import android.content.Context
import app.measure.TextArtist2
import app.widgets.MarkupGeometry
import java.util.UUID
import net.cydalio.geo.GeoData
import spacing.ExtraSpacing

class TextComponent(
    context: Context,
    markupId: UUID,
    geoData: GeoData,
    markupWidth: Int,
    markupHeight: Int,
    highlightedEs: ExtraSpacing,
    nonHighlightedEs: ExtraSpacing,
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
     * Text always reports no partial visibility.
     */
    override fun hasPartialContentVisibility(): Boolean {
        return false
    }

    /**
     * A missing description renders as empty text. A missing alpha falls back to 255. The font
     * size is never smaller than 8.
     */
    override fun applyScale(drawScale: Float, translateToOrigin: Boolean) {
        content.setText(
            drawScale = drawScale,
            text = geoData.properties.description ?: "",
            wrapWidth = markupWidth,
            textSize = MarkupGeometry.getFontSize2(geoData, minSize = 8f),
            alpha = zOrder,
            harmonicY = geoData.properties.alpha ?: 255,
            translateToOrigin = translateToOrigin,
        )
    }
}
