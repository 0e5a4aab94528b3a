/*
 * Passes each touch event on one view to a changeable list of listeners, in the order they were
 * added.
 */
package app.camera.preview

import android.view.MotionEvent
import android.view.View
import java.util.concurrent.CopyOnWriteArrayList

class TouchDispatcher private constructor() : View.OnTouchListener {

  /**
   * Copy-on-write lets a listener add or remove listeners during dispatch; the change applies from
   * the next event.
   */
  private val listeners = CopyOnWriteArrayList<View.OnTouchListener>()

  fun addListener(listener: View.OnTouchListener): Boolean {
    return listeners.add(listener)
  }

  fun removeListener(listener: View.OnTouchListener): Boolean {
    return listeners.remove(listener)
  }

  override fun onTouch(v: View, event: MotionEvent): Boolean {
    for (listener in listeners) {
      listener.onTouch(v, event)
    }
    // Listener results are ignored and the event is always reported as consumed, so the view keeps
    // receiving the rest of each gesture.
    return true
  }

  companion object Factory {

    fun attachTo(view: View): TouchDispatcher {
      val touchDispatcher = TouchDispatcher()
      // Replaces any touch listener already set on the view.
      view.setOnTouchListener(touchDispatcher)
      return touchDispatcher
    }

  }
}
