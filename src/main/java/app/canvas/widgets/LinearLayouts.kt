/*
 * Layout params that fill the parent's width and fit the height to the content.
 */
package app.canvas.widgets

import android.view.ViewGroup
import android.widget.LinearLayout

fun fullWidthParams(): LinearLayout.LayoutParams {
    return LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
}
