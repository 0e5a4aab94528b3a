/*
 * Builds a two-state icon drawable for SoltaVanView: the same icon at one pixel size, faded by the
 * given alpha when disabled and in full color otherwise, both sized to the font bounds.
 */
package app.canvas.widgets

import android.content.Context
import android.graphics.drawable.StateListDrawable
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import net.cydalio.customViews.R
import net.cydalio.widgets.views.SoltaVanView
import app.ui.viewext.ColorUtils

class IconToolChooserItem(
    private val context: Context,
    private val icon: IIcon,
    private val iconColor: Int,
    private val iconSizeInPx: Int,
    private val disabledIconAlpha: Int
) : SoltaVanView.DrawableFactory {
    override fun getDrawableFactory(): StateListDrawable {
        val dr = StateListDrawable()

        // The disabled entry must be added before the empty state set, because StateListDrawable
        // uses the first matching entry and an empty set matches every state.
        dr.addState(
            intArrayOf(R.attr.state_fw_disabled),
            IconicsDrawable(context, icon)
                .sizePx(iconSizeInPx)
                .color(ColorUtils.withAlpha(iconColor, disabledIconAlpha))
                .respectFontBounds(true)
        )
        dr.addState(
            intArrayOf(),
            IconicsDrawable(context, icon)
                .sizePx(iconSizeInPx)
                .color(iconColor)
                .respectFontBounds(true)
        )
        return dr
    }
}
