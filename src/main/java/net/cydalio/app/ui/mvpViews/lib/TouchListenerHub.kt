/*
 * Turns every intercepted touch on a RecyclerView into one call on each registered listener. A
 * touch over a child reports that child's adapter position, and a touch over empty space reports a
 * cleared selection.
 */
package net.cydalio.app.ui.mvpViews.lib

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.ConcurrentLinkedDeque
import net.cydalio.app.ui.lib.ItemListener
import net.cydalio.app.ui.lib.ListenerRegistrar

class TouchListenerHub(recyclerView: RecyclerView) : ListenerRegistrar {
    private val listeners = ConcurrentLinkedDeque<ItemListener>()

    init {
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            // Runs for each intercepted event, not only taps, so one gesture can notify listeners
            // several times. The touch is never consumed here. The reported position can be -1 for
            // a child that is being removed.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                val child = rv.findChildViewUnder(e.x, e.y)
                if (child != null) {
                    listeners.forEach {
                        it.onItemSelected(rv.getChildAdapterPosition(child))
                    }
                } else {
                    listeners.forEach {
                        it.onSelectionCleared()
                    }
                }

                return super.onInterceptTouchEvent(rv, e)
            }
        })
    }

    /**
     * Registering the same listener again is ignored. The concurrent deque lets listeners be added
     * while a touch is being dispatched.
     */
    override fun addListener(listener: ItemListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }
}
