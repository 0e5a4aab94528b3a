package externalcamera

import android.net.Uri

/** A camera activity's side of a capture by an external camera app: the target file and the result. */
interface CaptureCallbacks {
    fun onDiskCacheUnavailable()

    /** A new file to write the photo into; null when the disk cache can't provide one. */
    fun createTargetUri(): Uri?

    fun onCaptured(targetUri: Uri)
}
