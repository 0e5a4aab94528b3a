/*
 * Maps a touch on a TextView to the compound drawable under it and passes that drawable's side to
 * onDrawableTouched. Each drawable's bounds are moved from the drawable's own coordinates to where
 * the TextView centers it on its side. The left drawable's area can be widened to cover the text
 * to its right, and every area is grown by the vertical padding before the point test.
 */
package net.cydalio.widgets.views.lib

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

abstract class CompoundDrawableTouchListener(private val includeTextToLeftDrawable: Boolean) :
    View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (view is TextView) {
            val textBounds = Rect()
            measureText(view, textBounds)

            val compoundDrawables: Array<Drawable?> = view.compoundDrawables
            val drawableBounds = Rect()

            // Sides are tried in LEFT, TOP, RIGHT, BOTTOM order and the first area containing the
            // touch wins, so overlapping areas go to the earlier side.
            for (drawableIndex in DrawableIndex.values()) {
                val d = compoundDrawables[drawableIndex.index]
                if (d != null) {
                    drawableBounds.set(d.bounds)

                    offsetToDrawable(drawableIndex, view, drawableBounds)

                    if (drawableIndex == DrawableIndex.LEFT && includeTextToLeftDrawable) {
                        // The text width comes from getTextBounds over the whole text, measured as
                        // one line.
                        drawableBounds.right += textBounds.width() + view.compoundDrawablePadding
                    }

                    insetByPadding(view, drawableBounds)

                    if (drawableBounds.contains(event.x.toInt(), event.y.toInt())) {
                        return onDrawableTouched(event, drawableIndex)
                    }
                }
            }
        }

        // Touches on views that are not TextViews, and touches outside every area, are not
        // consumed, so the view's own handling goes on.
        return false
    }

    // Enlarges the drawable bounds by the view's vertical padding.
    private fun insetByPadding(view: View, bounds: Rect) {
        bounds.inset(-view.paddingTop, -view.paddingBottom)
    }

    private fun offsetToDrawable(drawableIndex: DrawableIndex, view: View, resultBounds: Rect) {
        when(drawableIndex) {
            // For example, a view height of 100 and a drawable height of 24 put the drawable's top
            // at 38, centering it vertically.
            DrawableIndex.LEFT -> resultBounds.offsetTo(view.paddingLeft, (view.height / 2) - (resultBounds.height() / 2))
            DrawableIndex.TOP -> resultBounds.offsetTo((view.width / 2) - (resultBounds.width() / 2), view.paddingTop)
            DrawableIndex.RIGHT -> resultBounds.offsetTo(view.width - view.paddingRight - resultBounds.width(),
                (view.height / 2) - (resultBounds.height() / 2))
            DrawableIndex.BOTTOM -> resultBounds.offsetTo((view.width / 2) - (resultBounds.width() / 2),
                view.height - view.paddingBottom - resultBounds.height())
        }
    }

    private fun measureText(view: TextView, resultBounds: Rect) {
        val text = view.text.toString()
        view.paint.getTextBounds(text, 0, text.length, resultBounds)
    }

    /**
     * Called when a compound drawable is touched.
     */
    protected abstract fun onDrawableTouched(touchEvent: MotionEvent, drawableIndex: DrawableIndex): Boolean

    /**
     * index matches the order of TextView.getCompoundDrawables: left, top, right, bottom.
     */
    enum class DrawableIndex(val index: Int) {
        LEFT(0), TOP(1), RIGHT(2), BOTTOM(3)
    }
}
