/*
 * Declares one operation that caches a list of file names into a cache directory and two-level
 * cache, returning a boolean.
 */
package net.cydalio.app.lib

import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache

interface FileBatchCacher {
    fun cacheFiles(fileNames: List<String>, cacheDirectory: CacheDirectory, twoLevelCache: TwoLevelCache): Boolean
}
