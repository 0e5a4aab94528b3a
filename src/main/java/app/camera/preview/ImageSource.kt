package app.camera.preview

import android.net.Uri

sealed class ImageSource {

  /**
   * Tells callers whether the image already existed rather than being newly captured.
   */
  abstract val isAlreadyExistingImage: Boolean

  data class ContainsUri(
      val uri: Uri,
      override val isAlreadyExistingImage: Boolean,
      val centerCrop: Boolean = false,
      val location: PhotoLocation? = null,
      val includeLocationData: Boolean
  ) : ImageSource()

}
