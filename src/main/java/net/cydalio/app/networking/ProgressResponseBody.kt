/*
 * Wraps an OkHttp ResponseBody so that reads through source() report cumulative byte counts to an
 * optional ProgressListener. ProgressSource counts bytes as they pass and signals done when the
 * underlying read returns -1.
 */
package net.cydalio.app.networking

import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import okio.Source

class ProgressResponseBody(
    val responseBody: ResponseBody,
    val progressListener: ProgressListener?
) : ResponseBody() {
    /**
     * Lazy and cached, so repeated source() calls share one counting stream and the running total
     * isn't reset.
     */
    private val bufferedSource: BufferedSource by lazy { ProgressSource(responseBody.source()).buffer() }

    override fun contentLength() = responseBody.contentLength()

    override fun contentType() = responseBody.contentType()

    override fun source(): BufferedSource = bufferedSource

    private inner class ProgressSource(source: Source) : ForwardingSource(source) {
        private val contentLength = responseBody.contentLength()
        private var totalBytesRead = 0L

        override fun read(sink: Buffer, byteCount: Long): Long {
            val bytesRead = super.read(sink, byteCount)
            val isDone = bytesRead == -1L
            // End of stream (-1) adds nothing to the total but still reports once more with done
            // set to true.
            totalBytesRead += if (isDone) 0L else bytesRead
            progressListener?.onProgress(totalBytesRead, contentLength, isDone)
            return bytesRead
        }
    }

    interface ProgressListener {
        fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean)
    }
}
