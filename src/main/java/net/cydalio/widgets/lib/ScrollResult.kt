package net.cydalio.widgets.lib

/** Horizontal direction of a scroll step: toward smaller x is LEFT. */
enum class XScrollDirection { LEFT, RIGHT, NONE }

/** Vertical direction of a scroll step: toward smaller y is UP. */
enum class YScrollDirection { UP, DOWN, NONE }

/**
 * Outcome of one scroll step: which edges the step ran into, in the directions it moved. Reused
 * across steps; each update replaces the previous outcome.
 */
class ScrollResult {
    private var left = false
    private var right = false
    private var top = false
    private var bottom = false

    fun reachedLeft(): Boolean = left
    fun reachedRight(): Boolean = right
    fun reachedTop(): Boolean = top
    fun reachedBottom(): Boolean = bottom

    /** A step that could not scroll at all stops at the edges it moved toward. */
    fun setDirections(xDirection: XScrollDirection, yDirection: YScrollDirection) {
        left = xDirection == XScrollDirection.LEFT
        right = xDirection == XScrollDirection.RIGHT
        top = yDirection == YScrollDirection.UP
        bottom = yDirection == YScrollDirection.DOWN
    }

    fun update(scrollX: Int, scrollY: Int, minScrollX: Int, minScrollY: Int, maxScrollX: Int, maxScrollY: Int,
               xDirection: XScrollDirection, yDirection: YScrollDirection) {
        left = xDirection == XScrollDirection.LEFT && scrollX <= minScrollX
        right = xDirection == XScrollDirection.RIGHT && scrollX >= maxScrollX
        top = yDirection == YScrollDirection.UP && scrollY <= minScrollY
        bottom = yDirection == YScrollDirection.DOWN && scrollY >= maxScrollY
    }

    companion object {
        fun getXScrollDirection(distance: Float): XScrollDirection = when {
            distance < 0 -> XScrollDirection.LEFT
            distance > 0 -> XScrollDirection.RIGHT
            else -> XScrollDirection.NONE
        }

        fun getXScrollDirection(distance: Int): XScrollDirection = getXScrollDirection(distance.toFloat())

        fun getYScrollDirection(distance: Float): YScrollDirection = when {
            distance < 0 -> YScrollDirection.UP
            distance > 0 -> YScrollDirection.DOWN
            else -> YScrollDirection.NONE
        }

        fun getYScrollDirection(distance: Int): YScrollDirection = getYScrollDirection(distance.toFloat())
    }
}
