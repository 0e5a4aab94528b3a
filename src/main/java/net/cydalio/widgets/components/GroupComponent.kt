/*
 * Groups several markup components so they are drawn and scaled as a single markup item. The
 * constructor merges every child's artist into one CompositeArtist that serves as this component's
 * content. It also asks the callback once for the group's permissions, which decide which context
 * menu options are enabled. Scaling fits the geometry's default size into the markup size and
 * passes that factor, times the draw scale, down to each child.
 */
package net.cydalio.widgets.components

import android.content.Context
import app.measure.Artist
import app.measure.CompositeArtist
import java.util.UUID
import kotlin.math.min
import net.cydalio.geo.GeoData
import app.canvas.widgets.ExtraSpaces
import net.cydalio.widgets.lib.ContextMenuOption

/**
 * A wrapper around a collection of markup components.
 */
class GroupComponent(
    context: Context,
    geoData: GeoData,
    markupId: UUID,
    symbolWidth: Int,
    symbolHeight: Int,
    highlightedEs: ExtraSpaces,
    nonHighlightedEs: ExtraSpaces,
    markupUiComponents: List<MarkupComponent<out Artist>>,
    callback: MarkupInlayable.Callback,
) : MarkupComponent<CompositeArtist>(
    context,
    markupId,
    geoData,
    symbolWidth, symbolHeight,
    highlightedEs, nonHighlightedEs,
    true,
    callback,
) {
    /**
     * Unchecked cast from the out-projected list so children can be handled as plain Artist
     * components; generic erasure means nothing is checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    private val children = markupUiComponents as List<MarkupComponent<Artist>>
    /**
     * Built once at construction from each child's content, in the children's order.
     */
    private val groupRenderer: CompositeArtist = CompositeArtist(
        markupUiComponents.map { it.content }
    )

    /**
     * Requested once at construction, so the menu reflects the permissions the callback gave at
     * that time.
     */
    private val permissions = callback.permissionsFor(markupId)

    override fun getMenuOptions(): List<ContextMenuOption> = listOf(
            ContextMenuOption.DetailsOption(isEnabled = permissions.canViewDetails),
            ContextMenuOption.MoveOption(isEnabled = permissions.canMoveOrResize),
            ContextMenuOption.DuplicateOption(isEnabled = permissions.canDuplicate),
            ContextMenuOption.DeleteOption(isEnabled = permissions.canDelete)
        )

    override val content: CompositeArtist
        get() = groupRenderer

    override fun applyScale(drawScale: Float, translateToOrigin: Boolean) {
        // When the geometry has no default size, the method returns without scaling any child.
        val fittableSize = geoData.geometry.defaultSize
        if (fittableSize != null) {
            // Scales to fit the tighter dimension: a 200x100 markup with a 100x100 default size
            // gives min(2, 1) = 1.
            val containerScaleToFit = min(
                markupWidth / fittableSize.width,
                markupHeight / fittableSize.height,
            )
            for (view in children) {
                // Children are always scaled without translating to origin, whatever the caller
                // passed.
                view.applyScale(containerScaleToFit * drawScale, translateToOrigin = false)
            }
        }
    }
}
