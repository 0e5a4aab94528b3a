package net.cydalio.widgets.views.lib

interface DrawableClickListener {

    /**
     * The return value is the consumed result for the touch that ended the click.
     */
    fun onDrawableClick(drawableIndex: CompoundDrawableTouchListener.DrawableIndex): Boolean

}
