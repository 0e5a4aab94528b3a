/*
 * Moves file content into the two-level cache and removes files or cache entries. cacheFileFromUri
 * does its work at once. The async variants wrap blocking helpers in rx Singles, which start work
 * on each subscription and emit Unit when it is done.
 */
package app.markup2

import android.net.Uri
import app.rx.isSubscribed
import app.util.CacheKeys
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.cache.exceptions.CacheException
import net.cydalio.app.lib.AppContext
import net.cydalio.logger.Lumber
import rx.Single
import rx.SingleSubscriber
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

/**
 * Treats the Uri's path as a plain filesystem path instead of going through the content resolver.
 * When the path is null, nothing is cached but success is still emitted. Errors from opening or
 * storing the stream propagate to the caller.
 */
private fun copyUriToCacheBlocking(
    fileUri: Uri,
    twoLevelCache: TwoLevelCache,
    prettyFilename: String,
    cacheDir: CacheDirectory,
    subscriber: SingleSubscriber<in Unit>
) {
    fileUri.path?.run {
        twoLevelCache.putStream(
            prettyFilename, cacheDir, FileInputStream(File(this)), true
        )
    }
    if (isSubscribed(subscriber)) {
        subscriber.onSuccess(Unit)
    }
}

/**
 * The boolean result of delete is ignored. A SecurityException is only logged at debug level and
 * success is still emitted, so a subscriber cannot tell whether the file went away.
 */
private fun deleteFileBlocking(filePath: String, subscriber: SingleSubscriber<in Unit>) {
    try {
        File(filePath).delete()
    } catch (ex: SecurityException) {
        Lumber.d(ex)
    }
    if (isSubscribed(subscriber)) {
        subscriber.onSuccess(Unit)
    }
}

/**
 * Success is emitted after the cache delete returns. Any exception from delete propagates instead.
 */
private fun removeFromCacheBlocking(
    twoLevelCache: TwoLevelCache,
    fileName: String,
    cacheDirectory: CacheDirectory,
    subscriber: SingleSubscriber<in Unit>
) {
    twoLevelCache.delete(fileName, cacheDirectory)
    if (isSubscribed(subscriber)) {
        subscriber.onSuccess(Unit)
    }
}

object CacheFileHelper {
    /**
     * Returns the cache key on success. It returns null when fileUriStr is null, when parsing
     * gives null, or when any exception is caught. FileNotFoundException, SecurityException and
     * other exceptions are logged. CacheException returns null without being logged.
     */
    fun cacheFileFromUri(
        appContext: AppContext,
        twoLevelCache: TwoLevelCache,
        fileUriStr: String?,
        fileUrl: String,
        cacheDirectory: CacheDirectory
    ): String? {
        if (fileUriStr != null) {
            try {
                val fileUri = Uri.parse(fileUriStr)
                if (fileUri != null) {
                    // The key comes from the remote URL, not the local Uri, so the same URL always
                    // maps to the same cache entry.
                    val fileName = CacheKeys.buildUrlFileName(fileUrl)
                    val inputStream = appContext.context.contentResolver.openInputStream(fileUri)
                    // A null stream is raised as FileNotFoundException so that the handler below
                    // logs it like a missing file.
                    if (inputStream == null) {
                        throw FileNotFoundException(
                            "Input stream was null: ${fileUrl}"
                        )
                    }
                    twoLevelCache.putStream(
                        fileName,
                        cacheDirectory,
                        inputStream,
                        true
                    )
                    return fileName
                }
            } catch (ex: FileNotFoundException) {
                Lumber.e(ex, "File not found. File url: ${fileUrl}")
            } catch (ex: CacheException) {
                return null
            } catch (ex: SecurityException) {
                Lumber.e(
                    ex,
                    "File url: ${fileUrl}; file local path: $fileUriStr"
                )
            } catch (ex: Exception) {
                Lumber.e(ex, "Unknown exception")
            }
        }
        return null
    }

    /**
     * Nothing is copied until subscription, and each new subscription repeats the copy.
     */
    fun copyUriToCacheAsync(
        prettyFilename: String,
        fileUri: Uri,
        cacheDir: CacheDirectory,
        twoLevelCache: TwoLevelCache
    ): Single<Unit> {
        return Single.create { subscriber ->
            copyUriToCacheBlocking(
                fileUri = fileUri,
                twoLevelCache = twoLevelCache,
                prettyFilename = prettyFilename,
                cacheDir = cacheDir,
                subscriber = subscriber
            )
        }
    }

    /**
     * The path is deleted once per subscription, and success is reported even if nothing was
     * removed.
     */
    fun deleteFileAsync(filePath: String): Single<Unit> {
        return Single.create { subscriber ->
            deleteFileBlocking(
                filePath = filePath, subscriber = subscriber
            )
        }
    }

    /**
     * The entry is removed only when the returned Single is subscribed.
     */
    fun removeFromCacheAsync(
        twoLevelCache: TwoLevelCache,
        cacheDirectory: CacheDirectory,
        fileName: String
    ) : Single<Unit> {
        return Single.create { subscriber ->
            removeFromCacheBlocking(
                twoLevelCache = twoLevelCache,
                fileName = fileName,
                cacheDirectory = cacheDirectory,
                subscriber = subscriber
            )
        }
    }
}
