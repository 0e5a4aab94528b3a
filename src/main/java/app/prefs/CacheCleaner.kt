package app.prefs

import app.rx.LogOnErrorSubscriber
import app.rx.fromFunc
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.lib.RxSchedulers

/**
 * Empties one directory of the two-level cache, on the io scheduler; failures are only logged.
 */
object CacheCleaner {
    fun clearCacheDirectory(twoLevelCache: TwoLevelCache, schedulers: RxSchedulers, directory: CacheDirectory) {
        fromFunc {
            twoLevelCache.getDirectory(directory)?.listFiles()?.forEach { it.deleteRecursively() }
        }
            .subscribeOn(schedulers.ioScheduler())
            .subscribe(LogOnErrorSubscriber())
    }
}
