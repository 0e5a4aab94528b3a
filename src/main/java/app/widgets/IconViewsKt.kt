package app.widgets

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import app.ui.viewext.ViewUtils
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon

/**
 * Assumes viewResId names an ImageView inside this view; returns it for further setup.
 */
fun View.bindIcon(viewResId: Int, icon: IIcon, onClickListener: View.OnClickListener): ImageView {
    val view = ViewUtils.findViewTyped<ImageView>(this, viewResId)
    view.applyIcon(icon)
    view.setOnClickListener(onClickListener)
    return view
}

/**
 * Tints with iconColor, black by default, at action-bar size and keeps the font bounds of the
 * glyph.
 */
fun ImageView.applyIcon(iicon: IIcon, iconColor: Int = Color.BLACK) =
    run {
        setImageDrawable(IconicsDrawable(context, iicon).actionBar().color(iconColor).respectFontBounds(true))
}
