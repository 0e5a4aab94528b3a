/*
 * Callback that receives the captured images in one call, as a list of ImageSource entries.
 */
package app.camera

import app.camera.preview.ImageSource

interface CapturedImagesListener {
  fun onImagesCaptured(capturedImagesData: List<ImageSource>)
}
