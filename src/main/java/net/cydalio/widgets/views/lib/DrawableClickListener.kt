/*
 * Callback for a clicked compound drawable; its result becomes the touch result.
 */
package net.cydalio.widgets.views.lib

fun interface DrawableClickListener {

    fun onDrawableClick(drawableIndex: CompoundDrawableTouchListener.DrawableIndex): Boolean

}
