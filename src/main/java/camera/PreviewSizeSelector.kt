/*
 * Converts legacy camera size lists to Size2 and delegates to SizeSelector: pictures are chosen by
 * the 4:3 ratio alone, previews by area near a target dimension at the same ratio.
 */
package camera

import android.hardware.Camera.Parameters
import android.hardware.Camera.Size
import app.camera.preview.Size2
import app.camera.preview.SizeSelector

object PreviewSizeSelector {
  fun pickPictureSize(supportedPictureSizes: List<Size>): Size2? {
    val frameSizes = supportedPictureSizes.toFrameSizes()
    // Picture dimension is rectangular (4:3)
    return SizeSelector.chooseByRatio(frameSizes, 1.3333334f)
  }

  fun pickPreviewSize(
    targetDimension: Int,
    cameraParameters: Parameters
  ): Size2? {
    val frameSizes = cameraParameters.supportedPreviewSizes.toFrameSizes()
    return SizeSelector
        .chooseByArea(frameSizes, targetDimension, 1.3333334f)
  }

  private fun List<Size>.toFrameSizes(): List<Size2> {
    // Presized to the input count; order is kept.
    val result = ArrayList<Size2>(size)
    for (size in this) {
      result.add(Size2(size.width, size.height))
    }
    return result
  }
}
