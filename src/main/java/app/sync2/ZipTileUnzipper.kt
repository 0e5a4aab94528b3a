/*
 * Reads a tile zip entry by entry and stores each entry's bytes in the two-level cache, under a
 * key derived from the entry's computed tile URL.
 */
package app.sync2

import app.util.CacheKeys
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.cache.exceptions.CouldNotUnzipTiles
import net.cydalio.models.Sheet

class ZipTileUnzipper : TileZipUnzipper {
    @Throws(CouldNotUnzipTiles::class)
    override fun unzip(zipFileInputStream: InputStream, cacheDirectory: CacheDirectory, baseTileUrl: String, twoLevelCache: TwoLevelCache) {
        var zis: ZipInputStream? = null

        try {
            zis = ZipInputStream(zipFileInputStream.buffered())

            var zipEntry: ZipEntry?
            while (true) {
                // A null entry marks the end of the archive; a blank entry name aborts the whole
                // unzip.
                zipEntry = zis.nextEntry ?: break
                if (zipEntry.name.isNullOrBlank()) {
                    throw CouldNotUnzipTiles("Zip entry doesn't have valid name! Base tile url: $baseTileUrl")
                }

                try {
                    val tileUrl = Sheet.computeTileUrlFromZipEntryName(baseTileUrl, zipEntry.name)
                    // Passing zis streams only the current entry, since reads on ZipInputStream
                    // stop at the entry boundary.
                    twoLevelCache.putStream(CacheKeys.buildUrlFileName(tileUrl), cacheDirectory, zis, false)
                } catch (e: Sheet.InvalidSheetTileNameException) {
                    throw CouldNotUnzipTiles(e)
                }
            }
        } catch (ex: IOException) {
            // I/O errors and bad tile names both surface as CouldNotUnzipTiles, so callers handle
            // a single exception type.
            throw CouldNotUnzipTiles(ex)
        } finally {
            // Closing zis also closes the buffered wrapper and the caller's input stream.
            zis?.close()
        }
    }
}
