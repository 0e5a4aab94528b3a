package app.camera.preview

/**
 * Where a photo was taken: the device's fix at capture, or the coordinates read from the image's EXIF.
 */
data class PhotoLocation(val latitude: Double, val longitude: Double)
