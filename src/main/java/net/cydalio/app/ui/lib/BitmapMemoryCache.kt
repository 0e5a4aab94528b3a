package net.cydalio.app.ui.lib

import android.graphics.Bitmap
import android.util.LruCache
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs
import net.cydalio.logger.Lumber

// Bitmaps are only kept while at least one user holds the cache; the last user leaving empties it.
class BitmapMemoryCache(private val maxSizeInBytes: Int) : SheetImageCache {
  /**
   * Sized in bytes, not entries: sizeOf returns each bitmap's byteCount, so a maxSizeInBytes of
   * 8_000_000 holds about two 1000x1000 ARGB_8888 bitmaps of 4_000_000 bytes each.
   */
  private val cache = ByteCountLruCache(maxSizeInBytes)
  /**
   * Counts current users; get and put do nothing unless it is above zero.
   */
  private val refCount = AtomicInteger(0)

  private fun isInUse() = refCount.get() > 0

  private fun logIfOverused() {
    // abs is used because unbalanced trim calls can drive the count below zero.
    val realRefCount = abs(refCount.get())
    val MAX_EXPECTED_USES = 2
    if (realRefCount > MAX_EXPECTED_USES) {
      Lumber.logMessage("Cache is being worked by too many places. Absolute count: $realRefCount")
    }
  }

  /**
   * Reports the byte limit, not the number of cached bitmaps.
   */
  override val count: Int
    get() = maxSizeInBytes

  override fun get(fileName: String, bounds: ScreenRegion): Bitmap? {
    if (!isInUse()) return null
    return cache[CacheKey(fileName, bounds)]
  }

  override fun put(fileName: String, bitmap: Bitmap, bounds: ScreenRegion) {
    if (isInUse()) cache.put(CacheKey(fileName, bounds), bitmap)
  }

  // registers one more user of the cache
  override fun clear() {
    refCount.incrementAndGet()
    logIfOverused()
  }

  // unregisters a user; the cache is emptied once nobody uses it
  override fun trim() {
    refCount.decrementAndGet()
    // Once the count drops to zero or below, every bitmap is evicted and later puts are ignored
    // until clear is called again.
    if (!isInUse()) cache.evictAll()
    logIfOverused()
  }

  private class ByteCountLruCache(maxSize: Int) : LruCache<CacheKey, Bitmap>(maxSize) {
    override fun sizeOf(key: CacheKey, value: Bitmap?): Int {
      // A null value weighs nothing so it never counts against the byte limit.
      if (value == null) return 0
      return value.byteCount
    }
  }

  private data class CacheKey(private val name: String,
                              private val bounds: ScreenRegion) {
    override fun toString(): String {
      return "Key(name=$name, bounds=$bounds)"
    }
  }
}
