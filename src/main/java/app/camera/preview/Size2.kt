package app.camera.preview

/**
 * Pair of our camera frame width and height, same as [android.util.Size],
 * except this has precomputed values
 */
class Size2(val width: Int, val height: Int) {
  /**
   * Int multiplication; very large dimensions would overflow.
   */
  val area = width * height
  /**
   * A zero height gives Infinity or NaN rather than throwing.
   */
  val aspectRatio = width / height.toFloat()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Size2) return false

    if (width != other.width) return false
    if (height != other.height) return false

    return true
  }

  override fun hashCode(): Int {
    var result = width.hashCode()
    result = 31 * result + height.hashCode()
    return result
  }

  override fun toString(): String {
    return "Size(width=$width, height=$height)"
  }
}
