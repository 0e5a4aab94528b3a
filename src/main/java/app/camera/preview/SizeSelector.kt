/*
 * Picks a camera buffer size from sorted candidates, preferring the first whose aspect ratio
 * matches the requested one. chooseByRatio and chooseByArea differ only in the sort order they
 * pass to pickBest.
 */
package app.camera.preview

import kotlin.math.abs

object SizeSelector {

  private fun matchesOrientation(size: Size2, ratioToCheckAgainst: Float): Boolean {
    return if (ratioToCheckAgainst >= 1.0f) {
      size.aspectRatio >= 1.0f
    } else {
      size.aspectRatio < 1.0f
    }
  }

  private fun pickBest(sortedChoices: List<Size2>, preferredBufferWidthToHeightRatio: Float): Size2? {
    val bestMatch = sortedChoices.firstOrNull {
      // Allow a difference of up to 0.01 in the ratio
      abs(it.aspectRatio - preferredBufferWidthToHeightRatio) <= 0.01f
    }
    if (bestMatch != null) {
      return bestMatch
    }

    // Falls back to the first candidate with the same orientation, where a ratio of at least 1
    // counts as landscape. After that it takes the first candidate; an empty list gives null.
    return sortedChoices.firstOrNull { matchesOrientation(it, preferredBufferWidthToHeightRatio) }
        ?: return sortedChoices.firstOrNull()
  }


  class AreaComparator(private val targetArea: Int) : Comparator<Size2> {
    override fun compare(o1: Size2, o2: Size2): Int {
      // Sorts ascending by distance from the target area. With a target of 1000 the area is
      // 1,000,000, so 1280x720 (delta 78,400) comes before 1920x1080 (delta 1,073,600).
      val o1AreaDelta = abs(targetArea - (o1.width.toLong() *o1.height))
      val o2AreaDelta = abs(targetArea - (o2.width.toLong() *o2.height))
      return o1AreaDelta.compareTo(o2AreaDelta)
    }
  }

  /**
   * Returns an appropriate preview size for the preferred width-to-height ratio
   */
  fun chooseByRatio(
    choices: Iterable<Size2>,
    preferredBufferWidthToHeightRatio: Float
  ): Size2? {
    return pickBest(choices.sortedWith(SizeDescendingComparator()), preferredBufferWidthToHeightRatio)
  }

  fun chooseByArea(
    choices: Iterable<Size2>,
    targetDimension: Int,
    preferredBufferWidthToHeightRatio: Float
  ): Size2? {
    return pickBest(choices.sortedWith(AreaComparator(targetDimension*targetDimension)), preferredBufferWidthToHeightRatio)
  }

}
