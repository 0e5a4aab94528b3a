/*
 * Supplies a list entry drawn from an icon font glyph in a fixed colour, with no description and
 * no placeholder.
 */
package app.filter.list

import android.content.Context
import android.graphics.drawable.Drawable
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon

class IconEntry(
        override val text: String,
        private val icon: IIcon,
        private val color: Int,
        override val importance: Int,
        private val useRoundedView: Boolean,
        override val onClickListener: FilterableEntry.OnEntryClickListener
) : FilterableEntry {

    override val description: String?
        get() = null

    override val isRoundedView: Boolean
        get() = useRoundedView

    /**
     * Returns null on every call, so callers show no placeholder before the icon.
     */
    override fun createPlaceholderDrawable(context: Context, drawableSizePx: Int, drawablePaddingPx: Int): Nothing? {
        // Icon entries do not have a placeholder
        return null
    }

    override fun createIconDrawable(context: Context, drawableSizePx: Int, drawablePaddingPx: Int): Drawable {
        // Builds a new IconicsDrawable on each call from the stored icon and colour, sized to
        // drawableSizePx.
        return IconicsDrawable(context)
                .icon(icon)
                .color(color)
                .sizePx(drawableSizePx)
                .respectFontBounds(true)
    }
}
