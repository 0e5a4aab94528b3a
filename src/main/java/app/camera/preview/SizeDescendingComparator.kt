package app.camera.preview

/**
 * Compares two camera resolutions, giving precedent to those with the largest area
 */
class SizeDescendingComparator : Comparator<Size2> {

  /**
   * Subtracting areas sorts larger areas first; the difference can overflow only if areas differ
   * by more than Int range.
   */
  override fun compare(
    size1: Size2,
    size2: Size2
  ) =
    size2.area - size1.area
}
