/*
 * putStream and putBitmapInDisk wrap a write task in a FutureTask, register it in a per-directory
 * map of pending writes, and run it on the calling thread. The task removes its own map entry once
 * the delegate returns or throws. The read-side overrides consult the same map before reaching the
 * delegate. All other TwoLevelCache members pass straight through by interface delegation.
 */
package app.cache.impl

import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.ui.lib.BitmapDecodeOptions
import java.io.InputStream
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.FutureTask

/**
 * Per-file write de-dup for [putStream] and [putBitmapInDisk].
 *
 * Each `(directory, fileName)` keys its own [Future]. The first caller for a key writes inline
 * through the delegate and removes its entry from the pending map when done. Duplicate calls for
 * the same key await that write via `Future.get()` and fall back to writing through the delegate
 * themselves if it failed. Writes of distinct files are not serialized.
 *
 * While a write for a file is pending, reads of that file behave as if it were not cached.
 */
class LockingTwoLevelCache(private val delegate: TwoLevelCache) : TwoLevelCache by delegate {

    /**
     * Outer entries are created on first write to a directory and stay. Inner entries last from
     * putIfAbsent until the writing task's finally block removes them.
     */
    private val pendingWrites = ConcurrentHashMap<CacheDirectory, ConcurrentHashMap<String, Future<Unit>>>()

    override fun exists(fileName: String, directory: CacheDirectory): Boolean {
        // Reporting false while a write is pending keeps readers away from a file whose write is
        // still in progress. exists, getUri, loadBitmap, getFileSize, openDiskDescriptor,
        // openStream and openFileDescriptor all apply this same check.
        if (pendingWrites[directory]?.containsKey(fileName) == true) return false
        return delegate.exists(fileName, directory)
    }

    override fun getUri(fileName: String, directory: CacheDirectory): Uri? {
        if (pendingWrites[directory]?.containsKey(fileName) == true) return null
        return delegate.getUri(fileName, directory)
    }

    override fun loadBitmap(
        fileName: String,
        directory: CacheDirectory,
        holdInMemoryCache: Boolean,
        options: BitmapDecodeOptions
    ): Bitmap? {
        if (pendingWrites[directory]?.containsKey(fileName) == true) return null
        return delegate.loadBitmap(fileName, directory, holdInMemoryCache, options)
    }

    override fun getFileSize(fileName: String, directory: CacheDirectory): Long? {
        if (pendingWrites[directory]?.containsKey(fileName) == true) return null
        return delegate.getFileSize(fileName, directory)
    }

    override fun openDiskDescriptor(fileName: String, directory: CacheDirectory): ParcelFileDescriptor? {
        if (pendingWrites[directory]?.containsKey(fileName) == true) return null
        return delegate.openDiskDescriptor(fileName, directory)
    }

    override fun openStream(fileName: String, directory: CacheDirectory): InputStream? {
        if (pendingWrites[directory]?.containsKey(fileName) == true) return null
        return delegate.openStream(fileName, directory)
    }

    override fun putStream(fileName: String, directory: CacheDirectory, inputStream: InputStream?, closeInputStreamOnFinish: Boolean) {
        // Kotlin's getOrPut on a ConcurrentMap goes through putIfAbsent, so racing callers all
        // receive the single stored inner map.
        val map = pendingWrites.getOrPut(directory) { ConcurrentHashMap() }
        val fn = StreamWriteTask(
            pending = map,
            key = fileName,
            owner = this,
            fileName = fileName,
            directory = directory,
            inputStream = inputStream,
            closeInputStreamOnFinish = closeInputStreamOnFinish
        )
        val task = FutureTask(fn)
        // putIfAbsent decides ownership atomically. Null means this call registered the task and
        // must run it; otherwise prev is another caller's in-flight write.
        val prev = map.putIfAbsent(fileName, task)
        if (prev == null) {
            // run() captures any delegate exception inside the future, and awaitFuture then
            // rethrows its cause, so the owner sees the original failure. By this point the task's
            // finally block has already removed the map entry.
            task.run()
            awaitFuture(task)
        } else {
            var wroteOwn = false
            // A joiner's own stream is dropped when the owner's write succeeds; it is written only
            // if waiting on prev throws.
            awaitJoinerOrDelegate(prev) {
                wroteOwn = true
                delegate.putStream(fileName, directory, inputStream, closeInputStreamOnFinish)
            }
            // Closes the unused stream so the joiner still honors closeInputStreamOnFinish. When
            // wroteOwn is true, the delegate received the flag instead.
            if (!wroteOwn && closeInputStreamOnFinish) inputStream?.close()
        }
    }

    override fun putBitmapInDisk(
        fileName: String,
        directory: CacheDirectory,
        bitmap: Bitmap,
        compressFormat: Bitmap.CompressFormat,
        quality: Int
    ) {
        val map = pendingWrites.getOrPut(directory) { ConcurrentHashMap() }
        val fn = BitmapWriteTask(
            pending = map,
            key = fileName,
            owner = this,
            fileName = fileName,
            directory = directory,
            bitmap = bitmap,
            format = compressFormat,
            quality = quality
        )
        val task = FutureTask(fn)
        val prev = map.putIfAbsent(fileName, task)
        if (prev == null) {
            task.run()
            awaitFuture(task)
        } else {
            // Same ownership rule as putStream: a joiner's bitmap is discarded when the owner's
            // write succeeds.
            awaitJoinerOrDelegate(prev) {
                delegate.putBitmapInDisk(fileName, directory, bitmap, compressFormat, quality)
            }
        }
    }

    override fun openFileDescriptor(fileName: String, directory: CacheDirectory): ParcelFileDescriptor? {
        if (pendingWrites[directory]?.containsKey(fileName) == true) return null
        return delegate.openFileDescriptor(fileName, directory)
    }

    private class StreamWriteTask(
        private val pending: ConcurrentHashMap<String, Future<Unit>>,
        private val key: String,
        private val owner: LockingTwoLevelCache,
        private val fileName: String,
        private val directory: CacheDirectory,
        private val inputStream: InputStream?,
        private val closeInputStreamOnFinish: Boolean,
    ) : Callable<Unit> {
        
        override fun call() {
            runWrite()
        }

        fun runWrite() {
            try {
                owner.delegate.putStream(fileName, directory, inputStream, closeInputStreamOnFinish)
            } finally {
                // Removing in finally clears the entry on success or failure. Reads then resume,
                // and the next put for this file starts a new write instead of joining a finished
                // one.
                pending.remove(key)
            }
        }
    }

    private class BitmapWriteTask(
        private val pending: ConcurrentHashMap<String, Future<Unit>>,
        private val key: String,
        private val owner: LockingTwoLevelCache,
        private val fileName: String,
        private val directory: CacheDirectory,
        private val bitmap: Bitmap,
        private val format: Bitmap.CompressFormat,
        private val quality: kotlin.Int,
    ) : Callable<Unit> {
        
        override fun call() {
            runWrite()
        }

        fun runWrite() {
            try {
                owner.delegate.putBitmapInDisk(fileName, directory, bitmap, format, quality)
            } finally {
                pending.remove(key)
            }
        }
    }

    /**
     * Any Exception while waiting, whether the owner's rethrown failure or an interruption, sends
     * this caller to fallback.
     */
    private inline fun awaitJoinerOrDelegate(prev: Future<Unit>, fallback: () -> Unit) {
        try {
            awaitFuture(prev)
        } catch (e: Exception) {
            fallback()
        }
    }

    companion object {
        /**
         * Unwraps ExecutionException so callers see the delegate's own exception rather than the
         * FutureTask wrapper.
         */
        private fun awaitFuture(future: Future<Unit>) {
            try {
                future.get()
            } catch (e: ExecutionException) {
                val cause = e.cause
                if (cause != null) throw cause
            }
        }
    }
}
