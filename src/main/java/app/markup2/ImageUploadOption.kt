/*
 * Describes how an image is to be uploaded. The sealed parent fixes a URL length limit and flags
 * for existing images and public access, and its one variant adds the source Uri, optimized and
 * thumbnail sizes, crop mode and an optional location.
 */
package app.markup2

import app.camera.preview.PhotoLocation

sealed class ImageUploadOption {
    abstract val maxUrlLength: Int
    abstract val isAlreadyExistingImage: Boolean
    abstract val putBitmapUpForPublicAccess: Boolean
    data class WithUri(override val isAlreadyExistingImage: Boolean,
                       override val putBitmapUpForPublicAccess: Boolean,
                       override val maxUrlLength: Int,
                       val uri: android.net.Uri,
                       val optimizedImageDimension: Int,
                       val centerCrop: Boolean,
                       val thumbImageDimension: Int?,
                       val location: PhotoLocation?) : ImageUploadOption()
}
