package net.cydalio.geo

/** A rectangle whose edges change in place; empty when right <= left or bottom <= top. */
data class MutableRectF(
    override var left: Float = 0f,
    override var top: Float = 0f,
    override var right: Float = 0f,
    override var bottom: Float = 0f
) : RectF {
    val width: Float
        get() = right - left

    val height: Float
        get() = bottom - top

    val centerX: Float
        get() = (left + right) / 2f

    val centerY: Float
        get() = (top + bottom) / 2f

    fun set(left: Float, top: Float, right: Float, bottom: Float) {
        this.left = left
        this.top = top
        this.right = right
        this.bottom = bottom
    }

    fun set(rect: RectF) = set(rect.left, rect.top, rect.right, rect.bottom)

    fun setEmpty() = set(0f, 0f, 0f, 0f)
}
