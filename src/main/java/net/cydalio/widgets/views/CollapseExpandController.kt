/*
 * Wraps a CollapseExpander around the given TwoStateView, gives it white menu-up and menu-down
 * icons sized from ToolbarUi, and reports every collapse or expand event through the single
 * callback. The init block builds the expander first, then installs the icons and the listener, so
 * every controller method only delegates to an expander that is already set up.
 */
package net.cydalio.widgets.views

import android.content.Context
import android.graphics.drawable.Drawable
import app.ui.DensityUtils
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import net.cydalio.widgets.lib.CollapseExpander

class CollapseExpandController(collapseExpandView: TwoStateView, private val callback: CollapseExpandCallback) {
    private val context = collapseExpandView.context
    /**
     * Assigned once in init; every public method delegates to it.
     */
    private val collapser: CollapseExpander

    interface CollapseExpandCallback {
        fun onStateChanged()
    }

    companion object {
        /**
         * Shared builder for both arrow icons, colored and sized in pixels.
         */
        private fun buildIconDrawable(context: Context, icon: IIcon, drawableColor: Int,
                                      drawableSizeInPx: Int): Drawable {
            return IconicsDrawable(context, icon)
                    .color(drawableColor)
                    .sizePx(drawableSizeInPx).respectFontBounds(true)
        }

        private fun buildUpIcon(context: Context, color: Int, sizeInPx: Int): Drawable {
            return buildIconDrawable(context, CommunityMaterial.Icon2.cmd_menu_up, color, sizeInPx)
        }

        private fun buildDownIcon(context: Context, color: Int, sizeInPx: Int): Drawable {
            return buildIconDrawable(context, CommunityMaterial.Icon2.cmd_menu_down, color, sizeInPx)
        }
    }

    /**
     * Collapse and expand both lead to the same onStateChanged call, so the callback carries no
     * state and receivers must query the controller.
     */
    private inner class CollapseExpandHandler : CollapseExpander.OnCollapseExpandListener {
        override fun onCollapsed(collapserExpander: CollapseExpander) {
            notifyCallback()
        }

        override fun onExpanded(collapserExpander: CollapseExpander) {
            notifyCallback()
        }

        private fun notifyCallback() {
            callback.onStateChanged()
        }
    }

    fun collapse() {
        collapser.collapse()
    }

    fun reset() {
        collapser.collapse()
    }

    fun isExpanded(): Boolean {
        return collapser.isCollapsed
    }

    init {
        val whiteColor = ToolbarUi.whiteColor
        // ToolbarUi.iconSize is converted by DensityUtils before use, since the icon builder takes
        // pixels.
        val iconSizeInPx = DensityUtils.toPx(context, ToolbarUi.iconSize)
        collapser = CollapseExpander(collapseExpandView, null)
        val collapseIcon = buildUpIcon(context, whiteColor, iconSizeInPx)
        val expandIcon = buildDownIcon(context, whiteColor, iconSizeInPx)
        collapser.setStateDrawables(collapseIcon, expandIcon)
        collapser.listener = CollapseExpandHandler()
    }
}
