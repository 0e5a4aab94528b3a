/*
 * Callbacks for a file download's lifecycle: start, byte progress with a percentage, completion,
 * or an error classified by ErrorCode.
 */
package net.cydalio.app.networking

interface DownloadProgressListener {
    fun onStart()

    fun onProgress(bytesRead: Long, contentLength: Long, percentageDownloaded: Int, downloadUrl: String?)

    fun onComplete()

    fun onError(errorCode: ErrorCode)

    enum class ErrorCode {
        UNKNOWN,
        NETWORK_ERROR,
        DISK_NOT_AVAILABLE,
        DISK_OUT_OF_SPACE,
        DISK_ISSUE,
        CONTENT_LENGTH_MIS_MATCH
    }
}
