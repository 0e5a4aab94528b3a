package app.prefs

import android.content.Context
import android.graphics.drawable.Drawable
import app.ui.viewext.ThemeColors
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon

/**
 * Toolbar-sized icon drawables in the theme's icon colour, and the expand and collapse icons the
 * list screens toggle between.
 */
object IconDrawables {
    val instance: IconDrawables get() = this

    fun iconDrawable(context: Context, icon: IIcon): Drawable =
        IconicsDrawable(context, icon).actionBar().color(ThemeColors.primaryIconColor(context)).respectFontBounds(true)

    fun expandIcon(context: Context): Drawable = iconDrawable(context, GoogleMaterial.Icon.gmd_expand_more)

    fun collapseIcon(context: Context): Drawable = iconDrawable(context, GoogleMaterial.Icon.gmd_expand_less)
}
