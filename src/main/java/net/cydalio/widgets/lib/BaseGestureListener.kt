/*
 * Puts the framework's gesture and double-tap callbacks behind one enable switch. Each final
 * override returns false, or does nothing, while isGestureEnabled() is false; otherwise it
 * delegates to the matching *Gesture hook. Every hook except onDown and onShowPress is preceded by
 * prepareGesture(). Subclasses must implement the core hooks, while the long-press, show-press,
 * single-tap-up and double-tap-event hooks are optional.
 */
package net.cydalio.widgets.lib

import android.view.GestureDetector
import android.view.MotionEvent

abstract class BaseGestureListener: GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    abstract fun isGestureEnabled(): Boolean
    abstract fun prepareGesture()

    abstract fun onDownGesture(e: MotionEvent): Boolean
    abstract fun onScrollGesture(downEvent: MotionEvent, moveEvent: MotionEvent, distanceX: Float, distanceY: Float): Boolean
    abstract fun onFlingGesture(downEvent: MotionEvent, moveEvent: MotionEvent, velocityX: Float, velocityY: Float): Boolean
    abstract fun onDoubleTapGesture(e: MotionEvent): Boolean
    abstract fun onSingleTapConfirmedGesture(e: MotionEvent): Boolean

    /**
     * The optional hooks default to doing nothing and report the event as unhandled.
     */
    open fun onDoubleTapEventGesture(e: MotionEvent): Boolean  { return false }
    open fun onLongPressGesture(e: MotionEvent)                { }
    open fun onShowPressGesture(e: MotionEvent)                { }
    open fun onSingleTapUpGesture(e: MotionEvent): Boolean     { return false }

    final override fun onDoubleTap(e: MotionEvent): Boolean {
        if (!isGestureEnabled()) return false

        prepareGesture()
        return onDoubleTapGesture(e)
    }

    final override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        if (!isGestureEnabled()) return false

        prepareGesture()
        return onDoubleTapEventGesture(e)
    }

    /**
     * onDown skips prepareGesture(), so the preparation step runs only once a concrete gesture is
     * recognised.
     */
    final override fun onDown(e: MotionEvent): Boolean {
        if (!isGestureEnabled()) return false

        return onDownGesture(e)
    }

    final override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // The framework may pass a null starting event. Such a fling or scroll is dropped before
        // the enable check, so subclass hooks never receive a null down event.
        e1 ?: return false
        if (!isGestureEnabled()) return false

        prepareGesture()
        return onFlingGesture(e1, e2, velocityX, velocityY)
    }

    final override fun onLongPress(e: MotionEvent) {
        if (!isGestureEnabled()) return

        prepareGesture()
        onLongPressGesture(e)
    }

    final override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        e1 ?: return false
        if (!isGestureEnabled()) return false

        prepareGesture()
        return onScrollGesture(e1, e2, distanceX, distanceY)
    }

    final override fun onShowPress(e: MotionEvent) {
        // onShowPress also skips prepareGesture(), so show-press feedback runs without the
        // preparation that other gestures get.
        if (!isGestureEnabled()) return

        onShowPressGesture(e)
    }

    final override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        if (!isGestureEnabled()) return false

        prepareGesture()
        return onSingleTapConfirmedGesture(e)
    }

    final override fun onSingleTapUp(e: MotionEvent): Boolean {
        if (!isGestureEnabled()) return false

        prepareGesture()
        return onSingleTapUpGesture(e)
    }
}
