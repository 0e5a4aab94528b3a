/*
 * Draws row dividers in a RecyclerView by running two DividerItemDecoration subclasses side by
 * side, which communicate only through a view tag. BackgroundFillerDecoration's callback asks the
 * DividerTypeProvider for each position's type and writes it into the tag.
 * PrimaryDividerDecoration reads that tag to decide whether a row gets a bottom divider and
 * whether that divider is inset. Every pass (offsets, onDraw, onDrawOver) calls the filler first
 * and the primary second, so the tag is written before it is read.
 */
package net.cydalio.app.ui.lib

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.decor.DividerItemDecoration
import app.ui.decor.DividerItemDecoration.DividerRectProvider
import app.ui.decor.DividerItemDecoration.DividerSides
import app.ui.decor.DividerItemDecoration.HorizontalInsets
import app.ui.decor.ItemDecorationBase
import net.cydalio.app.R
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors

/**
 * A hybrid of [PrimaryDividerDecoration] and [BackgroundFillerDecoration]. The [DividerTypeProvider] decides for
 * each position which [DividerType] the row gets; that type is stored as a tag on the row's view and is read back
 * when the row's divider is configured.
 */
class VerticalHybridDividerItemDecoration(context: Context, callback: DividerTypeProvider,
                 insetForPartialSeparator: Int = DimensionUtils.dimensionSize(context, R.dimen.fw_container_padding),
                 fillerColorForInsetSpace: Int = ThemeColors.instance.foregroundColor(context),
                 fillerColorForDivider: Int = ThemeColors.instance.primaryBorderColor(context)
) : ItemDecorationBase() {

    private val primaryDecoration: PrimaryDividerDecoration
    private val backgroundFillerDecoration: BackgroundFillerDecoration

    init {
        primaryDecoration = PrimaryDividerDecoration(context, fillerColorForDivider, insetForPartialSeparator)
        backgroundFillerDecoration = BackgroundFillerDecoration(context, fillerColorForInsetSpace, callback)
    }

    /**
     * Keep the filler before the primary. The primary casts the tag with a non-null `as
     * DividerType`, which throws if the filler's callback has not yet tagged the view.
     */
    override fun computeItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        backgroundFillerDecoration.getItemOffsets(outRect, view, parent, state)
        primaryDecoration.getItemOffsets(outRect, view, parent, state)
    }

    /**
     * Canvas draws later calls on top, so the primary divider paints over the filler wherever the
     * two overlap.
     */
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)

        backgroundFillerDecoration.onDraw(canvas, parent, state)
        primaryDecoration.onDraw(canvas, parent, state)
    }

    /**
     * Same filler-then-primary order as onDraw, so any tag set by the filler is in place before
     * the primary's pass.
     */
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)

        backgroundFillerDecoration.onDrawOver(canvas, parent, state)
        primaryDecoration.onDrawOver(canvas, parent, state)
    }

    private class PrimaryDividerDecoration(context: Context, dividerColor: Int, private val partialInset: Int) : DividerItemDecoration(context, dividerColor = dividerColor, configContainerId = net.cydalio.customViews.R.id.primary_divider_item_decoration_config_container, callback = PrimaryDividerCallback()) {

        /**
         * Resetting first stops insets from an earlier row leaking into this one. Only PARTIAL
         * rows get insets. For example, with partialInset 16, both sides are set to 16, while NONE
         * and FULL_BLEED rows keep the reset values.
         */
        override fun applyHorizontalInsets(child: View, parent: RecyclerView, outInsets: HorizontalInsets) {
            outInsets.reset()
            // `===` works here because enum constants are singletons, so identity and equality
            // give the same result.
            if (child.getTag(dividerTypeTagId) as DividerType === DividerType.PARTIAL) {
                outInsets.set(partialInset, partialInset)
            }
        }

        class PrimaryDividerCallback : DividerRectProvider {
            override fun getDividerRect(position: Int, view: View, outDividerRect: DividerSides) {
                outDividerRect.clear()
                outDividerRect.clear()
                // Both PARTIAL and FULL_BLEED rows get a bottom divider, and only NONE gets none.
                // Whether the divider spans the full row is decided separately by
                // applyHorizontalInsets.
                outDividerRect.bottom = view.getTag(dividerTypeTagId) as DividerType !== DividerType.NONE
            }
        }
    }

    private class BackgroundFillerDecoration(context: Context, fillerColor: Int, typeProvider: DividerTypeProvider) : DividerItemDecoration(context, dividerColor = fillerColor, configContainerId = net.cydalio.customViews.R.id.bg_filler_divider_item_decoration_config_container, callback = BackgroundFillerCallback(typeProvider)) {

        override fun shouldDecorate(child: View, parent: RecyclerView): Boolean {
            return false
        }

        class BackgroundFillerCallback(callback: DividerTypeProvider) : DividerRectProvider {

            private val callback: DividerTypeProvider

            init {
                this.callback = callback
            }

            /**
             * Every row is tagged, whatever its type, because the primary decoration reads the tag
             * for all rows. Only PARTIAL rows request a bottom rect from the filler, which is
             * painted in fillerColorForInsetSpace.
             */
            override fun getDividerRect(position: Int, view: View, outDividerRect: DividerSides) {
                val type = callback.getDividerType(position)
                view.setTag(dividerTypeTagId, type)
                if (type === DividerType.PARTIAL) {
                    outDividerRect.bottom = true
                }
            }
        }
    }

    /**
     * Must return a non-null DividerType for every position it is asked about, since the stored
     * tag is later cast without a null check.
     */
    interface DividerTypeProvider {

        fun getDividerType(position: Int): DividerType
    }

    enum class DividerType {
        /** No divider is drawn at the bottom of the item. */
        NONE,
        /** A divider is drawn at the bottom of the item, inset on both sides by the partial separator inset. */
        PARTIAL,
        /** A divider is drawn at the bottom of the item across the entire row. */
        FULL_BLEED
    }

    companion object {
        /**
         * A single tag id is shared by both inner decorations. This tag is the only way the type
         * chosen by the provider reaches PrimaryDividerDecoration.
         */
        private val dividerTypeTagId = R.id.fw_divider_type_tag_id
    }
}
