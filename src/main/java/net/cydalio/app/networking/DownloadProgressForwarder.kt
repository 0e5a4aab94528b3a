package net.cydalio.app.networking

/**
 * Fans one download's events out to all added listeners, tagging progress with downloadUrl.
 */
class DownloadProgressForwarder(private val downloadUrl: String? = null) : ProgressResponseBody.ProgressListener {
    private val listeners = mutableListOf<DownloadProgressListener>()

    override fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean) {
        // Avoids the division when nobody is listening.
        if (listeners.isNotEmpty()) {
            // Progress can't be computed when more bytes arrive than the reported content length
            // (or the length is unknown), so -1 is reported instead
            val percentDownloaded = if (bytesRead <= contentLength) {
                (bytesRead.toFloat() / contentLength) * 100
            } else {
                -1f
            }
            listeners.forEach { it.onProgress(bytesRead, contentLength, percentDownloaded.toInt(), downloadUrl) }
        }
    }

    fun addListener(listener: DownloadProgressListener) {
        listeners.add(listener)
    }

    fun notifyComplete() {
        listeners.forEach { it.onComplete() }
    }

    fun notifyError(errorCode: DownloadProgressListener.ErrorCode) {
        listeners.forEach { it.onError(errorCode) }
    }

    fun notifyStart() {
        listeners.forEach { it.onStart() }
    }
}
