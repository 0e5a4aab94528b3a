/*
 * Builds toolbar backgrounds and icons as state drawables, each combining a selected, a regular
 * and an optional disabled variant made by ToolbarUi factories. Sizes are converted from dp to
 * pixels once, at construction, while colors come from private getters that are read anew every
 * time a drawable is built. Callers get a disabled variant only by passing canBeDisabled as true;
 * otherwise null goes to the factory.
 */
package net.cydalio.widgets.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import text.withAlpha
import com.mikepenz.iconics.typeface.IIcon
import net.cydalio.widgets.lib.Colors
import net.cydalio.widgets.lib.Icons
import net.cydalio.widgets.views.lib.Corner
import app.ui.DensityUtils

class ToolbarDrawables(private val context: Context) {
    /**
     * Pixel size for every icon built here, converted from ToolbarUi.largeIconSize.
     */
    private val normalSize = DensityUtils.dpToPx(context, ToolbarUi.largeIconSize)
    /**
     * Float size handed to every createCornerDrawable call, converted from ToolbarUi.padding.
     */
    private val baseSize = DensityUtils.dpToPx(context, ToolbarUi.padding).toFloat()

    /**
     * Both branches include the disabled variant and pass null as selected, overriding the accent
     * default, so these drawables have no selected look.
     */
    fun getCornerDrawable(cornerToRound: Corner?): Drawable = if (cornerToRound == null) {
        buildStateDrawable(canBeDisabled = true, selected = null)
    } else {
        buildCornerDrawable(cornerToRound, true, null)
    }

    /**
     * The selected default is evaluated per call: omitting it gives an accent-colored corner,
     * while passing null explicitly leaves out the selected variant.
     */
    fun buildCornerDrawable(
        cornerToRound: Corner,
        canBeDisabled: Boolean = false,
        selected: Drawable? = ToolbarUi.createCornerDrawable(baseSize, selectedColor, cornerToRound),
    ): Drawable {
        return ToolbarUi.createStateDrawable(
            selected = selected,
            regular = ToolbarUi.createCornerDrawable(baseSize, normalColor, cornerToRound),
            disabled = if (canBeDisabled) ToolbarUi.createCornerDrawable(baseSize, disabledColor, cornerToRound) else null
        )
    }

    fun getAllCornersDrawable(): Drawable = ToolbarUi.createCornerDrawable(baseSize, normalColor, Corner.ALL)

    /**
     * Only this builder forwards a DrawableState to createStateDrawable; the corner, trash and
     * bottom builders rely on the factory's own default.
     */
    fun buildStateDrawable(
        drawableState: ToolbarUi.DrawableState = ToolbarUi.DrawableState.SELECTED,
        canBeDisabled: Boolean = false,
        selected: Drawable? = ToolbarUi.createColorDrawable(selectedColor),
    ): Drawable = ToolbarUi.createStateDrawable(
        state = drawableState,
        selected = selected,
        regular = ToolbarUi.createColorDrawable(normalColor),
        disabled = if (canBeDisabled) ToolbarUi.createColorDrawable(disabledColor) else null
    )

    fun getIconDrawable(icon: IIcon): StateListDrawable {
        return ToolbarUi.createIconStateList(context, icon, pressedColor, normalSize)
    }

    /**
     * Selected uses noColor and regular uses the Colors accent; the disabled variant is noColor
     * passed through withAlpha with ToolbarUi.disabledIconAlpha.
     */
    fun getTrashDrawable(canBeDisabled: Boolean = false): Drawable {
        val icon = Icons.Icon.fcv_sheet_tool_trash
        return ToolbarUi.createStateDrawable(
            selected = ToolbarUi.createIconStateList(context, icon, noColor, normalSize),
            regular = ToolbarUi.createIconStateList(context, icon, fallbackColor, normalSize),
            disabled = if (canBeDisabled) {
                ToolbarUi.createIconStateList(context, icon, disabledBlendedColor, normalSize)
            } else {
                null
            },
        )
    }

    /**
     * baseColor resolves to the Colors accent and defaultColor to the toolbar background, so
     * selected and regular differ only in color.
     */
    fun getBottomDrawable(canBeDisabled: Boolean = false): Drawable = ToolbarUi.createStateDrawable(
        selected = ToolbarUi.createCornerDrawable(baseSize, baseColor, Corner.BOTTOM),
        regular = ToolbarUi.createCornerDrawable(baseSize, defaultColor, Corner.BOTTOM),
        disabled = if (canBeDisabled) ToolbarUi.createCornerDrawable(baseSize, disabledColor, Corner.BOTTOM) else null
    )

    private val pressedColor: Int
        get() = ToolbarUi.whiteColor

    private val disabledColor: Int
        get() = ToolbarUi.dividerColor

    private val selectedColor: Int
        get() = ToolbarUi.accentColor

    private val normalColor: Int
        get() = ToolbarUi.backgroundColor

    private val disabledBlendedColor: Int
        get() = noColor.withAlpha(ToolbarUi.disabledIconAlpha)

    private val baseColor: Int
        get() = fallbackColor

    private val noColor: Int
        get() = -1

    private val defaultColor: Int
        get() = normalColor

    private val fallbackColor: Int
        get() = Colors.getAccentColor()
}
