package spacing

import android.graphics.Rect

/**
 * Extra space, in pixels, kept around a markup component on each side.
 */
data class ExtraSpacing(val left: Int, val top: Int, val right: Int, val bottom: Int) {
    class Factory {
        fun fromRect(rect: Rect): ExtraSpacing = ExtraSpacing(rect.left, rect.top, rect.right, rect.bottom)
    }

    companion object {
        @JvmField
        val factory = Factory()
    }
}
