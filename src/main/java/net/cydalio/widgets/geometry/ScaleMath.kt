package net.cydalio.widgets.geometry

import kotlin.math.min

/** Scale arithmetic of the markup editing pad. */
object ScaleMath {
    /** The largest scale at which a container of the given size fits into width x height, keeping its aspect. */
    fun fitScale(containerWidth: Number, containerHeight: Number, width: Number, height: Number): Float =
        min(width.toFloat() / containerWidth.toFloat(), height.toFloat() / containerHeight.toFloat())

    /** Signed distance from [pivot] to [point]; it turns negative when the point crosses the pivot. */
    fun span(point: Float, pivot: Float): Float = point - pivot
}
