/*
 * Immutable holder for four integer spacing values with value equality, built field by field from
 * a Rect.
 */
package app.canvas.widgets

import android.graphics.Rect

class ExtraSpaces(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int
) {
    /**
     * Equal only to another ExtraSpaces with the same four values; hashCode below combines the
     * same four fields, so equal instances hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExtraSpaces) return false

        if (this.left != other.left) return false
        if (this.top != other.top) return false
        if (this.right != other.right) return false
        if (this.bottom != other.bottom) return false

        return true
    }

    override fun hashCode(): Int {
        var result = left.hashCode()
        result = 31 * result + top.hashCode()
        result = 31 * result + right.hashCode()
        result = 31 * result + bottom.hashCode()
        return result
    }

    override fun toString(): String {
        return "ExtraSpaces(left=$left, top=$top, right=$right, bottom=$bottom)"
    }

    companion object {
        /**
         * Copies the rect's left, top, right and bottom as they are, with nothing derived from
         * width or height.
         */
        fun fromRect(rect: Rect): ExtraSpaces = ExtraSpaces(
            rect.left,
            rect.top,
            rect.right,
            rect.bottom
        )

        private val ZERO = ExtraSpaces(0, 0, 0, 0)
    }
}
