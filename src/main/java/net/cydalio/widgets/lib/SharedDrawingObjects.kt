package net.cydalio.widgets.lib

import android.graphics.Paint
import android.graphics.Rect

/**
 * Single Paint and Rect reused to avoid allocations while drawing; state left by one caller
 * carries over to the next.
 */
object SharedDrawingObjects {

    private val sharedPaint = Paint()

    private val sharedRect = Rect()

    /**
     * DO NOT HOLD ON TO OR INTERACT CONCURRENTLY WITH THIS OBJECT!
     */
    fun getSharedRect() = sharedRect

    /**
     * DO NOT HOLD ON TO OR INTERACT CONCURRENTLY WITH THIS OBJECT!
     */
    fun getSharedPaint(): Paint {
        return sharedPaint
    }
}
