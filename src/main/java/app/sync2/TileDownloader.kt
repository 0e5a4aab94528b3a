/*
 * Declares how a URL is downloaded into a named cache file using a supplied OkHttp client and
 * cache, with optional progress forwarding.
 */
package app.sync2

import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.networking.DownloadProgressForwarder
import okhttp3.OkHttpClient

interface TileDownloader {
    fun downloadFile(urlString: String, cacheFileName: String, httpClient: OkHttpClient, twoLevelCache: TwoLevelCache, cacheDirectory: CacheDirectory, progressListenerForwarder: DownloadProgressForwarder? = null)
}
