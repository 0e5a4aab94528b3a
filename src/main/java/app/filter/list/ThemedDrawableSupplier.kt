/*
 * Lazily loads a drawable resource against a given theme and returns the same instance on later
 * calls.
 */
package app.filter.list

import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import net.cydalio.app.lib.ValueSupplier

class ThemedDrawableSupplier(
        private val resources: Resources,
        private val theme: Resources.Theme,
        @param:DrawableRes private val mDrawableResId: Int
) : ValueSupplier<Drawable> {

    private var drawable: Drawable? = null

    // Loaded on first access and cached afterwards
    override fun getValue(): Drawable
        {
            // If the lookup returns null, the field stays null and the non-null assertion below
            // throws NullPointerException.
            if (drawable == null) {
                drawable = ResourcesCompat.getDrawable(resources, mDrawableResId, theme)
            }
            return drawable!!
        }
}
