/*
 * Declares extraction of a tile zip stream into the cache under a base tile URL, failing with
 * CouldNotUnzipTiles.
 */
package app.sync2

import java.io.InputStream
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.cache.exceptions.CouldNotUnzipTiles

interface TileZipUnzipper {
    @Throws(CouldNotUnzipTiles::class)
    fun unzip(zipFileInputStream: InputStream, cacheDirectory: CacheDirectory, baseTileUrl: String, twoLevelCache: TwoLevelCache)
}
