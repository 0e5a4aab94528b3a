/*
 * Holds a width and height that can be changed after construction, and exposes them through
 * SizeProvider's read-only width and height. Equality and hashing compare both values.
 */
package net.cydalio.widgets.lib

class CacheLocals(
    width: Int,
    height: Int,
) : SizeProvider {

    private var widthValue = width
    private var heightValue = height

    override val width: Int
        get() = widthValue
    override val height: Int
        get() = heightValue

    /**
     * Sets the width first, then the height. Neither value is checked, so zero or negative sizes
     * are stored as given.
     */
    fun setSize(width: Int, height: Int) {
        setWidth(width)
        setHeight(height)
    }

    fun setHeight(height: Int) {
        this.heightValue = height
    }

    fun setWidth(width: Int) {
        this.widthValue = width
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CacheLocals) return false

        if (widthValue != other.widthValue) return false
        if (heightValue != other.heightValue) return false

        return true
    }

    /**
     * Combines the two values with the usual multiplier of 31. Because the fields are mutable, the
     * hash changes whenever setSize, setWidth or setHeight changes a value.
     */
    override fun hashCode(): Int {
        var result = widthValue.hashCode()
        result = 31 * result + heightValue.hashCode()
        return result
    }

    override fun toString(): String {
        return "MutableDimension2D(width=$widthValue, height=$heightValue)"
    }
}
