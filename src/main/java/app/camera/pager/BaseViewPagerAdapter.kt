/*
 * Serves a ViewPager with items that are typed views, where the view itself is the key object.
 * instantiateItem builds each view through createItemView and adds it to the container, and
 * destroyItem removes it. A shared listener forwards window attach and detach events to the
 * onViewAttached and onViewDetached hooks. The pager-facing overrides are final, and subclasses
 * work only through the typed hooks, which cast each key to V.
 */
package app.camera.pager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

abstract class BaseViewPagerAdapter<V : View> : PagerAdapter() {
    private val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            @Suppress("UNCHECKED_CAST")
            onViewAttached(v as V)
        }

        override fun onViewDetachedFromWindow(v: View) {
            @Suppress("UNCHECKED_CAST")
            onViewDetached(v as V)
        }
    }

    /**
     * Starts at -1 so the first setPrimaryItem call always counts as a change.
     */
    var currentPosition: Int = -1
        private set

    protected abstract fun createItemView(position: Int, parent: ViewGroup, layoutInflater: LayoutInflater): V

    open fun onViewDetached(view: V) {}

    open fun onViewAttached(view: V) {}

    open fun onPrimaryItemSet(position: Int, view: V, container: ViewGroup) {}

    /**
     * The default POSITION_UNCHANGED keeps every existing view in place when the data set changes.
     */
    open fun itemPositionOf(view: V): Int {
        return POSITION_UNCHANGED
    }

    final override fun finishUpdate(container: ViewGroup) {}

    final override fun startUpdate(container: ViewGroup) {}

    final override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layoutInflater = LayoutInflater.from(container.context)
        val v = createItemView(position, container, layoutInflater)
        v.addOnAttachStateChangeListener(attachListener)
        container.addView(v)
        return v
    }

    final override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    final override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        val oldPosition = currentPosition
        currentPosition = position
        // The hook fires only when the primary position changes, not on repeated calls for the
        // same page.
        if (position != oldPosition) {
            @Suppress("UNCHECKED_CAST")
            onPrimaryItemSet(position, obj as V, container)
        }
    }

    fun setPrimaryPosition(newPrimaryItemPosition: Int) {
        // The position is recorded before the pager reports it, so a later setPrimaryItem for this
        // same position does not fire onPrimaryItemSet.
        currentPosition = newPrimaryItemPosition
        notifyDataSetChanged()
    }

    final override fun getItemPosition(obj: Any): Int {
        @Suppress("UNCHECKED_CAST")
        return itemPositionOf(obj as V)
    }

    final override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Identity comparison works because instantiateItem returns the view itself as its key.
        return view === obj
    }
}
