package media

/**
 * Tells a photo sphere (a 360° equirectangular photo) from its file URL: cameras name them
 * PANO_..., and uploads from the 360 camera carry "photosphere" or "_360" in the file name.
 */
object PhotoSphereUtils {

    fun isPhotoSphere(fileUrl: String?): Boolean {
        val name = fileUrl?.substringBefore('?')?.substringAfterLast('/')?.lowercase() ?: return false
        return name.startsWith("pano_") || "photosphere" in name || "photo_sphere" in name || "_360" in name
    }
}
