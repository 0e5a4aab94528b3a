package net.cydalio.app.ui.lib

import android.widget.ImageView
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon

/** Shows an icon font glyph in the image view, at sizePx and tinted with color. */
fun applyIcon(imageView: ImageView, icon: IIcon, sizePx: Int, color: Int) {
    imageView.setImageDrawable(IconicsDrawable(imageView.context, icon).sizePx(sizePx).color(color).respectFontBounds(true))
}
