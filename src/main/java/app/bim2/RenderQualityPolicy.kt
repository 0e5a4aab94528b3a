package app.bim2

import com.google.android.filament.View
import net.cydalio.utils.StorageUnit

object RenderQualityPolicy {
  /**
   * Return the next meshCount to use based on a failed attempt to render a file.
   *
   * @param meshCountAtWhichFailedToRender mesh count that was used at the time a render attempt
   *   failed.
   * @return next mesh count to attempt or null if rendering has completely failed.
   */
  fun nextMeshCountStep(meshCountAtWhichFailedToRender: Int): Int? {
    // Returns the receiver when the predicate holds, else null, which ends the chain below.
    fun Int.takeOrNull(predicate: (Int) -> Boolean): Int? {
      return if (predicate(this)) this else null
    }

    // Worked example: 3500 gives 2500, 1500 gives 1000, 1000 gives null, and 999 gives null.
    return meshCountAtWhichFailedToRender
      // If the current mesh count is at or below some minimum this will return null which
      // signifies the attempts to render are a failure.
      .takeOrNull { it > 1000 }
      // If it wasn't lower than our minimum, attempt to step down.
      ?.minus(1000)
      // Cap the result at the minimum.
      ?.coerceAtLeast(1000)
  }

  val defaultQuality = View.QualityLevel.MEDIUM

  val fallbackQuality = defaultQuality

  fun pickMaxMeshCount(renderer: String?, totalRamInBytes: Long): Int {
    // The Mali and Adreno tiers compare this whole-GB value against 4 and 6.
    val totalRAM = StorageUnit.convert(totalRamInBytes, StorageUnit.GB)
    return when {
      // Devices with 2 GB or less get 0 whatever the GPU.
      totalRAM <= 2L -> 0
      renderer == null -> 1_000 // when renderer isn't available just return lower value

      // Matching is case-insensitive, so "Mali-G78" falls in this branch.
      renderer.lowercase().contains("mali") ->
        when {
          totalRAM > 6L -> 18_000
          totalRAM > 4L -> 12_000
          else -> 6_000
        }

      renderer.lowercase().contains("adreno") ->
        when {
          totalRAM > 6L -> 7_000
          totalRAM > 4L -> 5_000
          else -> 1_000
        }

      else -> 1_000
    }
  }
}
