/*
 * Lists the context menu entries, each pairing a string resource for its label with a drawable
 * resource for its icon.
 */
package net.cydalio.bim.menu

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import net.cydalio.bim.R

enum class ContextMenu(@StringRes val strResId: Int, @DrawableRes val drawableResId: Int) {
    Properties(R.string.context_menu_properties, R.drawable.drawable_icon_info),
    Hide(R.string.context_menu_hide, R.drawable.drawable_icon_hide),
    Isolate(R.string.context_menu_isolate, R.drawable.drawable_icon_isolate)
}
