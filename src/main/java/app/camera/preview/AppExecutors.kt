/*
 * Tracks a view's current width and height by listening for layout changes. The values start from
 * the view's size at attach time and are overwritten on every layout pass.
 */
package app.camera.preview

import android.view.View

class AppExecutors private constructor(private var width: Int, private var height: Int) :
    View.OnLayoutChangeListener {
    fun getHeight(): Int {
        return height
    }

    fun getWidth(): Int {
        return width
    }

    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // Size comes from the new bounds only; the old bounds are ignored.
        width = right - left
        height = bottom - top
    }

    companion object Factory {
        fun attach(view: View): AppExecutors {
            // The constructor is private, so attach is the only way to create one, and it is
            // always registered on the view it measures.
            val listener = AppExecutors(view.getWidth(), view.getHeight())
            view.addOnLayoutChangeListener(listener)
            return listener
        }
    }
}
