/*
 * Holds recently decoded bitmaps in memory as WebP-compressed bytes, bounded by total byte size,
 * and only while at least one user has called beginUse. put compresses a bitmap at quality 100 and
 * stores it under its name and decode options. get re-decodes the stored bytes through
 * BitmapDecoder with the same options. When endUse brings the user count to zero, every entry is
 * evicted.
 */
package app.cache.impl

import android.graphics.Bitmap
import android.util.LruCache
import net.cydalio.app.ui.lib.BitmapDecodeOptions
import net.cydalio.app.ui.lib.BitmapDecoder
import net.cydalio.logger.Lumber
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs

internal class BitmapMemoryCache(private val maxSizeInBytes: Int) {

    private val cache = ByteArrayLruCache(maxSizeInBytes)
    private val activeUsers = AtomicInteger(0)
    private val isActive: Boolean get() = activeUsers.get() > 0

    /**
     * Only logs: with three or more concurrent users the message is written, and nothing is
     * blocked.
     */
    private fun checkContention() {
        val absCount = abs(activeUsers.get())
        if (absCount > 2) {
            Lumber.logger.logMessage("Cache is being worked by too many places. Absolute count: $absCount")
        }
    }

    operator fun get(name: String, decodeOptions: BitmapDecodeOptions): Bitmap? {
        if (!isActive) return null
        return cache[Key(name, decodeOptions)] ?.let{ BitmapDecoder.decode(name, decodeOptions, CachedStreamProvider(it)) }
    }

    fun beginUse() {
        activeUsers.getAndIncrement()
        checkContention()
    }

    fun clear() = cache.evictAll()

    fun endUse() {
        activeUsers.getAndDecrement()
        if (!isActive) clear()
        checkContention()
    }

    fun put(name: String, decodeOptions: BitmapDecodeOptions, bitmap: Bitmap) {
        if (!isActive) return
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, baos)
        cache.put(Key(name, decodeOptions), baos.toByteArray())
    }

    private class ByteArrayLruCache(limit: Int) : LruCache<Key, ByteArray>(limit) {
        /**
         * Counts compressed byte length, so maxSizeInBytes limits stored WebP data, not decoded
         * bitmap memory.
         */
        override fun sizeOf(key: Key, value: ByteArray?) = value?.size ?: 0
    }

    private data class Key(
            val name: String,
            val decodeOptions: BitmapDecodeOptions,
    )

    private class CachedStreamProvider(
            private val bytes: ByteArray,
    ) : BitmapDecoder.InputStreamProvider {
        /**
         * Ignores the file name and serves the cached bytes, giving each call a new stream at
         * position zero.
         */
        override fun open(fileName: String): InputStream {
            return ByteArrayInputStream(bytes)
        }
    }
}
