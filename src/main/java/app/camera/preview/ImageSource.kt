/*
 * Sealed model of an image's origin; the shown variant wraps a Uri with crop and location options.
 */
package app.camera.preview

import android.net.Uri

sealed class ImageSource {

  abstract val isAlreadyExistingImage: Boolean

  data class UriSource(
      val uri: Uri,
      val isAlreadyExisting: Boolean,
      val isCenterCrop: Boolean = false,
      val location: PhotoLocation? = null,
      val isIncludeLocationData: Boolean
  ) : ImageSource() {
    /**
     * Reports the constructor's isAlreadyExisting flag.
     */
    override val isAlreadyExistingImage: Boolean get() = isAlreadyExisting
  }

}
