package app.ui.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.Menu
import android.view.MenuItem
import app.ui.viewext.ColorUtils
import app.ui.viewext.DimensionUtils
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.lib.UiColors
import net.cydalio.customViews.R as CustomViewsR
import net.cydalio.themes.R as ThemesR

/**
 * ActionBarMenuHelper sets up the copy, edit and delete icons of an action mode menu
 * and builds the stroke background used for selected thumbnails.
 */
object ActionBarMenuHelper {

    /**
     * Transparent background that shows a stroke while the view is selected.
     */
    fun createSelectedStrokeDrawable(strokeSizeInDp: Int): StateListDrawable {
        // The state list is matched top to bottom, so the selected entry must come before the
        // empty catch-all state or it would never apply.
        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_selected), GradientDrawable().apply {
                // setStroke takes pixels, so callers must pass an already converted size despite
                // the parameter name; both factories pass dpToPx(4).
                setStroke(strokeSizeInDp, UiColors.errorColor)
            })
            // An empty state array matches every state, giving an invisible background whenever
            // the view is not selected.
            addState(intArrayOf(), ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * Configures action mode menu items with appropriate icons and visibility.
     *
     * @param context Context for resource access
     * @param menu Menu to configure
     * @param isCopyable Whether copy action should be visible
     * @param isEditable Whether edit action should be visible
     * @param isDeletable Whether delete action should be visible
     */
    fun setupActionMenu(
        context: Context,
        menu: Menu,
        isCopyable: Boolean = false,
        isEditable: Boolean = false,
        isDeletable: Boolean = false
    ) {
        // Size and color are resolved once here and shared by all three icons instead of once per
        // item.
        val size = DimensionUtils.dimensionSize(context, CustomViewsR.dimen.app_bar_icon_drawable_size)
        val color = ColorUtils.getColor(context, ThemesR.color.fw_icon_color_on_dark_bg)

        // findItem returns null when the menu lacks this id, and the extension call would then
        // throw, so the inflated menu must contain all three actions.
        menu.findItem(R.id.action_copy).applyMenuIcon(context, isCopyable, GoogleMaterial.Icon.gmd_content_copy, size, color)
        menu.findItem(R.id.action_edit).applyMenuIcon(context, isEditable, GoogleMaterial.Icon.gmd_edit, size, color)
        menu.findItem(R.id.action_delete).applyMenuIcon(context, isDeletable, CydalioIcons.Icon.fwi_trash, size, color)
    }

    /**
     * Sets visibility for a menu item.
     * Only sets the icon if visible is true.
     */
    private fun MenuItem.applyMenuIcon(context: Context, isVisible: Boolean, icon: IIcon, iconSize: Int, iconColor: Int) {
        // Visibility is set on every call, so a later call with false hides an item shown earlier.
        setVisible(isVisible)
        // Hidden items keep whatever icon they had; the drawable is only built when it will be
        // seen.
        if (isVisible) {
            setIcon(
                IconicsDrawable(context)
                    .icon(icon)
                    .sizePx(iconSize)
                    .color(iconColor)
                    .actionBar()
                    .respectFontBounds(true)
            )
        }
    }
}
