package net.cydalio.app.ui.lib

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar

/**
 * Interface used to define common toolbar functionality like icon and color application.
 */
interface ToolbarActions {

    /**
     * Sets up the given toolbar for this implementation.
     */
    fun setupToolbar(appBar: Toolbar)

    fun reset()

    /**
     * Apply an icon drawable to the toolbar.
     *
     * @param appBar The toolbar that will have the icon applied
     * @param includeDrawable The drawable to apply as the icon
     */
    fun applyIcon(appBar: Toolbar, includeDrawable: Drawable?)

    /**
     * @param color The color to apply
     * @return A function that applies the color to a toolbar when invoked
     */
    fun makeColorizer(@ColorInt color: Int): (Toolbar) -> Unit

}
