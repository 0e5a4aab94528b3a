/*
 * Plugs bitmap handling into the generic CachedFileFetcher through its override hooks. Memory and
 * disk reads go to the two-level cache by cache file name and decode options, and a fetched bitmap
 * is also put into the shared in-memory ImageCache under its URL and decode options.
 */
package image

import android.graphics.Bitmap
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.ui.lib.BitmapDecodeOptions
import net.cydalio.app.ui.lib.CachedFileFetcher
import okhttp3.OkHttpClient

class BitmapFetchTask(
    cacheFileName: String,
    cacheDirectory: CacheDirectory,
    twoLevelCache: TwoLevelCache,
    downloadIfNotInCache: Boolean,
    okHttpClient: OkHttpClient,
    private val imageUrl: String,
    private val imageCache: ImageCache,
    private val holdInMemoryCache: Boolean,
    private val decodeOptions: BitmapDecodeOptions,
) : CachedFileFetcher<Bitmap>(
        imageUrl,
        cacheFileName,
        cacheDirectory,
        twoLevelCache,
        downloadIfNotInCache,
        okHttpClient,
    ) {
    /**
     * The ImageCache key pairs the URL with the decode options, so one URL decoded two ways
     * becomes two entries.
     */
    override fun storeFile(file: Bitmap) {
        file?.let { imageCache.put(imageUrl, decodeOptions, it) }
    }

    override fun readFromDiskCache(): Bitmap? =
        this.twoLevelCache.loadBitmap(cacheFileName, cacheDirectory, holdInMemoryCache, decodeOptions)

    override fun readFromMemoryCache(): Bitmap? = this.twoLevelCache.getBitmap(cacheFileName, decodeOptions)
}
