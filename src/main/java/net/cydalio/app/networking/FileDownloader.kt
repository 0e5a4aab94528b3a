/*
 * Downloads a URL into the two-level cache and reports each stage to an optional
 * DownloadProgressForwarder. The response body is wrapped in ProgressResponseBody, so the
 * forwarder sees progress while putStream writes the body to disk. The stored file size is then
 * checked against the Content-Length. Failures notify the forwarder with a matching ErrorCode
 * before rethrowing, and IOExceptions are wrapped as NetworkException.
 */
package net.cydalio.app.networking

import app.network.buildRequest
import app.sync2.TileDownloader
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.cache.exceptions.CacheException
import net.cydalio.app.cache.exceptions.DiskCacheNotAvailable
import net.cydalio.app.cache.exceptions.DiskOutOfSpace
import net.cydalio.app.exceptions.ContentLengthAndFileSizeMisMatch
import net.cydalio.app.networking.exceptions.NetworkException
import okhttp3.OkHttpClient
import java.io.IOException

open class FileDownloader : TileDownloader {
    override fun downloadFile(
        urlString: String,
        cacheFileName: String,
        httpClient: OkHttpClient,
        twoLevelCache: TwoLevelCache,
        cacheDirectory: CacheDirectory,
        progressListenerForwarder: DownloadProgressForwarder?
    ) {
        try {
            progressListenerForwarder?.notifyStart()

            // A response without a body notifies UNKNOWN and returns normally instead of throwing.
            val responseBody = FirebasePerfOkHttpClient.execute(httpClient.newCall(buildRequest(urlString))).body
                ?: return progressListenerForwarder
                    ?.notifyError(DownloadProgressListener.ErrorCode.UNKNOWN) ?: Unit

            // use closes the response body even when putStream or the size check throws.
            responseBody.use {
                val progressResponseBody = ProgressResponseBody(responseBody = responseBody, progressListener = progressListenerForwarder)
                twoLevelCache.putStream(
                    fileName = cacheFileName,
                    directory = cacheDirectory,
                    inputStream = progressResponseBody.byteStream(),
                    closeInputStreamOnFinish = true
                )

                val contentLength = progressResponseBody.contentLength()
                val fileSize = twoLevelCache.getFileSize(fileName = cacheFileName, directory = cacheDirectory)

                // For example, a Content-Length of 1000 fails against 998 bytes on disk or against
                // no file at all, while a length of -1 (unknown) skips the check.
                if (contentLength >= 0 && (fileSize == null || contentLength != fileSize)) {
                    // Size on disk doesn't match the header: drop the partial file
                    progressListenerForwarder
                        ?.notifyError(DownloadProgressListener.ErrorCode.CONTENT_LENGTH_MIS_MATCH) ?: Unit
                    twoLevelCache.delete(fileName = cacheFileName, directory = cacheDirectory)
                    // This exception also reaches the catch clauses below, so the forwarder gets a
                    // second notifyError from whichever clause matches its type.
                    throw ContentLengthAndFileSizeMisMatch(
                        "Content length from header: $contentLength; file size on disk: $fileSize"
                    )
                }

                progressListenerForwarder
                    ?.notifyComplete() ?: Unit
            }
        } catch (e: IOException) {
            // Clauses are tested in order, so an exception matching several types gets the
            // ErrorCode of the first clause it matches.
            progressListenerForwarder
                ?.notifyError(DownloadProgressListener.ErrorCode.NETWORK_ERROR) ?: Unit
            // I/O failures are rethrown wrapped in NetworkException; the cache exceptions below
            // are rethrown unchanged.
            throw NetworkException(e)
        } catch (e: DiskCacheNotAvailable) {
            progressListenerForwarder
                ?.notifyError(DownloadProgressListener.ErrorCode.DISK_NOT_AVAILABLE) ?: Unit
            throw e
        } catch (e: DiskOutOfSpace) {
            progressListenerForwarder
                ?.notifyError(DownloadProgressListener.ErrorCode.DISK_OUT_OF_SPACE) ?: Unit
            throw e
        } catch (e: CacheException) {
            progressListenerForwarder
                ?.notifyError(DownloadProgressListener.ErrorCode.DISK_ISSUE) ?: Unit
            throw e
        } catch (e: Exception) {
            progressListenerForwarder
                ?.notifyError(DownloadProgressListener.ErrorCode.UNKNOWN) ?: Unit
            throw e
        }
    }
}
