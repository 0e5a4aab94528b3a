/*
 * Gates the three scale callbacks behind isScaleEnabled(). While disabled, each returns false or
 * does nothing; otherwise prepareScale() runs before the matching hook. A false from onScaleBegin
 * makes ScaleGestureDetector ignore the rest of that gesture.
 */
package net.cydalio.widgets.lib

import android.view.ScaleGestureDetector

abstract class BaseScaleGestureListener: ScaleGestureDetector.OnScaleGestureListener {

    abstract fun isScaleEnabled(): Boolean
    abstract fun prepareScale()
    abstract fun onScaleGesture(detector: ScaleGestureDetector): Boolean
    abstract fun onScaleBeginGesture(detector: ScaleGestureDetector): Boolean
    abstract fun onScaleEndGesture(detector: ScaleGestureDetector)

    final override fun onScale(detector: ScaleGestureDetector): Boolean {
        if (!isScaleEnabled()) return false

        prepareScale()
        return onScaleGesture(detector)
    }

    final override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        if (!isScaleEnabled()) return false

        prepareScale()
        return onScaleBeginGesture(detector)
    }

    final override fun onScaleEnd(detector: ScaleGestureDetector) {
        if (!isScaleEnabled()) return

        prepareScale()
        // onScaleEnd has no result, so this return only ends the method after the hook runs.
        return onScaleEndGesture(detector)
    }
}
