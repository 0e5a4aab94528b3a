/*
 * Keeps decoded bitmaps in memory keyed by URL and decode options, holding them only through weak
 * references so the garbage collector can reclaim them; callers store with put and read with
 * getOrElse.
 */
package image

import android.graphics.Bitmap
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import net.cydalio.app.ui.lib.BitmapDecodeOptions

/** In-memory cache for decoded images */
class ImageCache {
    private data class CacheKey(
        val imageUrl: String,
        val decodeOptions: BitmapDecodeOptions,
    )

    private val cache = ConcurrentHashMap<CacheKey, WeakReference<Bitmap>>()

    /**
     * Returns null both when the key is absent and when its bitmap was already collected.
     */
    private fun lookup(
        imageUrl: String,
        decodeOptions: BitmapDecodeOptions,
    ): Bitmap? = cache[CacheKey(imageUrl, decodeOptions)]?.get()

    fun put(
        imageUrl: String,
        options: BitmapDecodeOptions,
        bitmap: Bitmap,
    ) {
        // Drop entries whose bitmaps were already garbage collected
        if (cache.size >= DEFAULT_SIZE) {
            // The size is a pruning trigger, not a cap: with 100 entries of which 30 were
            // collected, put leaves 71; if all are live the map grows past 100.
            cache.values.removeAll { it.get() == null }
        }

        cache[CacheKey(imageUrl, options)] = WeakReference(bitmap)
    }

    fun getOrElse(
        imageUrl: String,
        decodeOptions: BitmapDecodeOptions,
        onCacheHit: (Bitmap) -> Unit,
        onCacheMiss: () -> Unit,
    ) {
        val cacheItem = lookup(imageUrl, decodeOptions)
        return if (cacheItem != null) {
            onCacheHit(cacheItem)
        } else {
            onCacheMiss()
        }
    }

    companion object {
        private const val DEFAULT_SIZE = 100
    }
}
