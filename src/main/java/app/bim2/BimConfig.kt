/*
 * Holds fixed rendering and batching settings, a few mutable ones, and a maximum mesh count saved
 * in shared preferences. loadMaxMeshCount returns the saved count if there is one. Otherwise it
 * returns a default that RenderQualityPolicy picks from the GPU renderer string and the device's
 * total RAM.
 */
package app.bim2

import android.content.Context
import app.ui.RemoteConfig

class BimConfig(private val context: Context) {
  companion object {
    const val maxBatch = 8
  }

  private val preferences =
    context.getSharedPreferences("net.cydalio.bim.BimConfig", Context.MODE_MULTI_PROCESS)

  val batchSize = 4

  val maxMeshesPerBatch = batchSize

  val meshCountLimit = 16

  /**
   * With batchSize 4 this gives 8, and meshCountStep below gives 6.
   */
  val meshBatchSize = batchSize * 2
  val meshCountStep = batchSize + 2

  val pixelScale = .00065f

  val defaultValue = -1f

  val normalGeneration = true

  var iblIntensity = 30000f

  fun shouldUseOptimizedModel() = true

  var isDynamicResolution = false

  val dynamicResolutionQuality = RenderQualityPolicy.defaultQuality.toString()

  val fallbackQualityLevel = RenderQualityPolicy.fallbackQuality.toString()

  var frameInterval = 1

  // Uses the stored value if present, else a default derived from the GPU renderer and device RAM.
  fun loadMaxMeshCount(): Int {
    val staticPercentile = RemoteConfig.glInfo.getOrNull()?.renderer
    val totalRamInBytes = RemoteConfig.getTotalMemory(context)
    // The default is worked out on every call, even when a saved value will be returned.
    val defaultValue = RenderQualityPolicy.pickMaxMeshCount(staticPercentile, totalRamInBytes)
    return preferences.getInt("maxMeshCount", defaultValue)
  }

  fun saveMaxMeshCount(value: Int) {
    preferences.edit().putInt("maxMeshCount", value).commit()
  }
}
