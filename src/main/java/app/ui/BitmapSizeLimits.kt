/*
 * Holds the GL vendor, version and renderer strings plus the maximum texture size, with equality
 * and hashing over all four fields, so two readings of the same GPU compare equal.
 */
package app.ui

class BitmapSizeLimits(
  val vendor: String,
  val version: String,
  val renderer: String,
  val maxTextureSize: Int?,
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is BitmapSizeLimits) return false
    if (vendor != other.vendor) return false
    if (version != other.version) return false
    if (renderer != other.renderer) return false
    return maxTextureSize == other.maxTextureSize
  }

  override fun hashCode(): Int {
    var result = vendor.hashCode()
    result = 31 * result + version.hashCode()
    result = 31 * result + renderer.hashCode()
    result = 31 * result + (maxTextureSize?.hashCode() ?: 0)
    return result
  }

  /** The GPU as analytics names it: vendor and renderer. */
  fun displayName(): String = "$vendor $renderer"

  /**
   * The text has vendor, version and renderer on three lines, and trimIndent strips the raw
   * string's shared indentation.
   */
  override fun toString(): String {
    return """
            Vendor: $vendor
            Version: $version
            Renderer: $renderer
            """
      .trimIndent()
  }
}
