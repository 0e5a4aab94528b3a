/*
 * Builds an arrow artist from the head and stem width multipliers and seeds it with tail and head
 * points taken from the markup geometry. The stroke width is always derived the same way: the
 * geometry width from MarkupGeometry.getWidth is scaled by the thinning multiplier. applyScale
 * hands the scale, that width, a stroke alpha that depends on zOrder, and the translate flag to
 * the artist, and content exposes that same single artist instance.
 */
package net.cydalio.widgets.components

import android.content.Context
import app.measure.ArrowArtist
import app.widgets.MarkupGeometry
import java.util.UUID
import net.cydalio.geo.GeoData
import net.cydalio.geo.ImmutablePointF2D
import net.cydalio.geo.PointF2D
import app.canvas.widgets.ExtraSpaces

class ArrowUiComponent(
    context: Context,
    markupId: UUID,
    geoData: GeoData,
    markupWidth: Int,
    markupHeight: Int,
    highlightedEs: ExtraSpaces,
    nonHighlightedEs: ExtraSpaces,
    multiplierForArrowHeadWidth: Float,
    multiplierForArrowStemWidth: Float,
    private val strokeWidthThinningMultiplierForRender: Float,
    callback: MarkupInlayable.Callback
) : MarkupComponent<ArrowArtist>(
    context = context,
    markupId = markupId,
    geoData = geoData,
    markupWidth = markupWidth,
    markupHeight = markupHeight,
    highlightedEs = highlightedEs,
    nonHighlightedEs = nonHighlightedEs,
    isEditable = true,
    callback = callback
) {

    /**
     * Property initializers and init blocks run in declaration order, so this must stay above init
     * or setPoints would run on a null artist.
     */
    private val arrowArtist: ArrowArtist = ArrowArtist(
        multiplierForArrowHeadWidth,
        multiplierForArrowStemWidth
    )

    init {
        // Initialize the arrow. If the arrow points are invalid for some reason, the default
        // geometry will be an arrow that stacks on top of itself at the ORIGIN
        var arrowTailPoint = ORIGIN
        var arrowHeadPoint = ORIGIN

        val coordinates = geoData.geometry.coordinates
        // Any other count, empty included, keeps both ends at ORIGIN; for example three
        // coordinates are ignored entirely rather than using the first two.
        if (coordinates.size == 2) {
            arrowTailPoint = coordinates[0]
            arrowHeadPoint = coordinates[1]
        }

        arrowArtist.setPoints(arrowTailPoint, arrowHeadPoint, computeThinnedStrokeWidth(geoData))
    }

    /**
     * Recomputed from geoData on each call instead of cached; for example a geometry width of 4
     * with a multiplier of 0.5 gives 2.
     */
    private fun computeThinnedStrokeWidth(geoData: GeoData): Float {
        return MarkupGeometry.getWidth(geoData, 1f) * strokeWidthThinningMultiplierForRender
    }

    /**
     * The alpha is recomputed from the current zOrder on each call, so a z-order change takes
     * effect at the next scale.
     */
    override fun applyScale(drawScale: Float, translateToOrigin: Boolean) {
        content.applyScale(
            drawScale,
            computeThinnedStrokeWidth(geoData),
            MarkupGeometry.applyStrokeAlpha(geoData, zOrder),
            translateToOrigin
        )
    }

    override val content: ArrowArtist
        get() = arrowArtist

    companion object {

        /**
         * One shared immutable point, so both ends of a degenerate arrow can reference it without
         * copying.
         */
        private val ORIGIN: PointF2D = ImmutablePointF2D(0f, 0f)
    }
}
