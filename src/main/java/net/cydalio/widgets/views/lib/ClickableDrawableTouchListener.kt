/*
 * Turns compound drawable touches into clicks: ACTION_UP calls onDrawableClick and returns its
 * result, while every other action returns true so the rest of the gesture still arrives.
 */
package net.cydalio.widgets.views.lib

import android.view.MotionEvent

abstract class ClickableDrawableTouchListener(includeTextToLeftDrawableClickArea: Boolean) :
    CompoundDrawableTouchListener(includeTextToLeftDrawableClickArea), DrawableClickListener {

    override fun onDrawableTouched(touchEvent: MotionEvent, drawableIndex: DrawableIndex): Boolean {
        return if (touchEvent.action == MotionEvent.ACTION_UP) {
            onDrawableClick(drawableIndex)
        } else true
    }

}
