package net.cydalio.widgets.views.lib

import android.graphics.Canvas

/**
 * This interface handles common operations related to an inlayable's anchor (i.e. rotate / click indicator).
 */
interface InlayableAnchor {

    /**
     * Null means no rotation is applied when the anchor is first drawn.
     */
    val defaultRotation:Float?

    fun drawAnchor(canvas: Canvas, rotatableLeft: Float,
                   rotatableTop: Float, rotatableRight: Float, rotatableBottom: Float, rotateByDefaultRotation:Boolean = true)

    /**
     * Returns whether the provided hit point hits the anchor
     */
    fun containsPoint(x: Int, y: Int): Boolean

    /**
     * Positions depend on the container size, so this must be called whenever that size changes.
     */
    fun onContainerResized(newContainerWidth: Int, newContainerHeight: Int)
}
