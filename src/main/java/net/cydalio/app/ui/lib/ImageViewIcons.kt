/*
 * Adds an ImageView extension that shows an Iconics icon at a given pixel size and color.
 */
package net.cydalio.app.ui.lib

import android.widget.ImageView
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon

fun ImageView.setIconDrawable(icon: IIcon, sizeInPx: Int, color: Int) {
    this.setImageDrawable(
        IconicsDrawable(this.context, icon)
            .sizePx(sizeInPx)
            .color(color)
            .respectFontBounds(true)
    )
}
