/*
 * Merges download progress of a required file and an optional second file into one percentage,
 * reported to a weakly held task callback.
 */
package app.cache.impl

import app.sync2.TaskCallback
import net.cydalio.app.networking.DownloadProgressListener
import java.lang.ref.WeakReference

class DownloadProgressTracker(
        private val requiredFileUrl: String,
        private val optionalFileUrl: String?,
        var listener: WeakReference<TaskCallback>?
) : DownloadProgressListener {
    /**
     * With both files each counts half: required 80% and optional 40% give (80 + 40) × 0.5 = 60%.
     * With only the required file, 80% reports 80%.
     */
    private val weight = if (optionalFileUrl == null) 1f else 0.5f
    private var requiredPercent = 0
    private var optionalPercent = 0

    override fun onStart() {
        // pass
    }

    override fun onComplete() {
        // pass
    }

    /**
     * URLs are matched ignoring case; an unmatched URL still triggers a report of the unchanged
     * total.
     */
    override fun onProgress(bytesRead: Long, contentLength: Long, percentageDownloaded: Int, downloadUrl: String?) {
        if (downloadUrl.equals(requiredFileUrl, true)) {
            requiredPercent = percentageDownloaded
        } else if (downloadUrl.equals(optionalFileUrl, true)){
            optionalPercent = percentageDownloaded
        }
        val realPercent = (requiredPercent + optionalPercent) * weight
        listener?.get()?.onProgress(realPercent.toInt())
    }

    override fun onError(errorCode: DownloadProgressListener.ErrorCode) {
        // pass
    }
}
