/*
 * Deletes each named file from the cache directory, returning true only if every delete succeeded.
 */
package net.cydalio.app.lib

import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache

object DefaultCacheChecker : FileBatchCacher {

    override fun cacheFiles(
        fileNames: List<String>,
        cacheDirectory: CacheDirectory,
        twoLevelCache: TwoLevelCache
    ): Boolean {
        // Every delete runs before the fold, so one failure skips no later file; an empty list
        // gives true.
        return fileNames
            .map { fileName ->
                twoLevelCache.delete(fileName, cacheDirectory)
            }
            .fold(initial = true) { acc, success ->
                acc && success
            }
    }
}
