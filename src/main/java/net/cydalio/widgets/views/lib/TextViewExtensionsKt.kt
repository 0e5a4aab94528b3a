package net.cydalio.widgets.views.lib

import android.widget.TextView

/**
 * Sets a [DrawableClickListener] on a [TextView]'s click areas that include the text and compound drawables
 *
 * @param includeTextToLeftDrawableClickArea Whether to include the text in the clickable area of the left compound drawable
 */
fun TextView.setDrawableClickListener(includeTextToLeftDrawableClickArea:Boolean = true, clickListener: DrawableClickListener) {
  // Replaces any existing touch listener on this TextView, and touches outside the drawable areas
  // fall through to normal handling.
  setOnTouchListener(object : ClickableDrawableTouchListener(includeTextToLeftDrawableClickArea) {

    override fun onDrawableClick(drawableIndex: DrawableIndex): Boolean = clickListener.onDrawableClick(drawableIndex)

  })
}
