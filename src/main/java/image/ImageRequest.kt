/*
 * Immutable description of one image fetch, created only through Builder, whose defaults are
 * full-image decode options, the TEMP cache directory, and both holdInMemoryCache and
 * downloadIfNotInCache set to true.
 */
package image

import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.ui.lib.BitmapDecodeOptions

class ImageRequest private constructor(
    val imageUrl: String,
    val decodeOptions: BitmapDecodeOptions,
    val cacheDirectory: CacheDirectory,
    val holdInMemoryCache: Boolean,
    val downloadIfNotInCache: Boolean,
) {
    class Builder {
        private var url: String? = null
        private var options: BitmapDecodeOptions = BitmapDecodeOptions.FullImageOptions
        private var directory: CacheDirectory = CacheDirectory.TEMP
        private var holdInMemoryCache: Boolean = true
        private var downloadIfNotInCache: Boolean = true

        /**
         * Throws IllegalArgumentException when setUrl was never called; an empty URL is accepted.
         */
        fun build() =
            ImageRequest(
                imageUrl = url ?: throw IllegalArgumentException("imageUrl cannot be null"),
                decodeOptions = options,
                cacheDirectory = directory,
                holdInMemoryCache = holdInMemoryCache,
                downloadIfNotInCache = downloadIfNotInCache,
            )

        /**
         * Returns the same builder so calls can be chained.
         */
        fun setUrl(imageUrl: String): Builder =
            this.apply {
                this.url = imageUrl
            }
    }
}
