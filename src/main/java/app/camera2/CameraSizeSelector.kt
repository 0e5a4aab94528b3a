/*
 * Picks camera output sizes for a requested target dimension. Each method reads the stream
 * configuration map from the camera characteristics, converts the sizes to Size2 through
 * filterSizes, and hands them to SizeSelector.chooseByArea. If the map or the choice is missing,
 * defaultSize gives 1x1. Buffer sizes come from JPEG outputs with no area limit. Screen and
 * preview sizes come from SurfaceTexture outputs, capped at the smaller of the display area and
 * 1920x1080.
 */
package app.camera2

import android.annotation.TargetApi
import android.graphics.ImageFormat
import android.graphics.Point
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import android.view.WindowManager
import app.camera.preview.Size2
import app.camera.preview.SizeSelector
import kotlin.math.min

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
object CameraSizeSelector {
  /**
   * Choose a buffer size that works best.
   */
  fun chooseBufferSize(targetDimension: Int, preferredBufferWidthToHeightRatio: Float, cameraCharacteristics: CameraCharacteristics): Size2 {
    val sizes: Array<android.util.Size>? = cameraCharacteristics
        .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
        ?.getOutputSizes(ImageFormat.JPEG)

    return sizes
        ?.let { filterSizes(it) { true } }
        ?.let { sizes -> SizeSelector.chooseByArea(sizes, targetDimension, preferredBufferWidthToHeightRatio) }
        ?: defaultSize()
  }

  fun chooseScreenSize(
      targetDimension: Int,
      cameraCharacteristics: CameraCharacteristics,
      windowManager: WindowManager
  ): Size2 {
    val realSize = Point()
    windowManager.defaultDisplay.getRealSize(realSize)

    val maximumArea = realSize.x * realSize.y

    // For the screen size, we need to limit the max size.
    val maximumAreaClamp = 1920 * 1080
    // Example: a 2560x1440 display gives 3,686,400, so the cap becomes 2,073,600. A 1920x1080
    // output passes and a 2048x1536 output is dropped. The ratio is fixed at 4:3 here, unlike the
    // other two choosers.
    val finalMaximumArea = min(maximumArea, maximumAreaClamp)

    return filterSizes(supportedSizes(cameraCharacteristics)) { areaOf(it) <= finalMaximumArea }
        .let { sizes -> SizeSelector.chooseByArea(sizes, targetDimension, preferredBufferWidthToHeightRatio = 4.0f / 3.0f) }
        ?: defaultSize()
  }

  /**
   * Choose a preview size that works best.
   */
  fun choosePreviewSize(targetDimension: Int, preferredBufferWidthToHeightRatio: Float, cameraCharacteristics: CameraCharacteristics, windowManager: WindowManager): Size2 {
    val realSize = Point()
    windowManager.defaultDisplay.getRealSize(realSize)

    // Same cap as chooseScreenSize, but here the ratio comes from the caller.
    val maximumArea = min(realSize.x * realSize.y, 1920 * 1080)

    // The preview is limited to the screen area, at most 1920 * 1080.
    return filterSizes(supportedSizes(cameraCharacteristics)) { areaOf(it) <= maximumArea }
        .let { sizes -> SizeSelector.chooseByArea(sizes, targetDimension, preferredBufferWidthToHeightRatio) }
        ?: defaultSize()
  }

  private fun defaultSize(): Size2 {
    return Size2(1, 1)
  }

  private fun areaOf(size: android.util.Size): Int {
    return size.width * size.height
  }

  private fun filterSizes(sizes: Array<android.util.Size>, predicate: (android.util.Size) -> Boolean): List<Size2> {
    return sizes.mapNotNull {
      if (predicate(it)) Size2(it.width, it.height) else null
    }
  }

  /**
   * Returns an empty array when the device reports no configuration map, so chooseByArea then
   * receives an empty list.
   */
  private fun supportedSizes(cameraCharacteristics: CameraCharacteristics): Array<android.util.Size> {
    return cameraCharacteristics
        .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
        ?.getOutputSizes(SurfaceTexture::class.java)
        ?: arrayOf()
  }
}
