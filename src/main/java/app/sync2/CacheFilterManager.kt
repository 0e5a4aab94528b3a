/*
 * Chooses a cache filter from network state, the user's sync scheme and two-level cache readiness,
 * and traces temp-cache storage when that filter degrades. resolveCacheAction returns NetworkDown
 * when offline, otherwise a Cache action, and publishes its filter to filterState. A coroutine
 * started at construction pairs each published filter with the previous one and passes the pairs
 * to TempCacheTraceCollector. The collector records perf metrics only on a step from NONE to
 * EXCLUDE_TEMP_DIRECTORY.
 */
package app.sync2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.launch
import net.cydalio.app.cache.LocatedCache
import net.cydalio.app.cache.TwoLevelCache
import app.cache.impl.StorageStats
import app.coroutines.DispatcherProvider
import app.perf.PerfTraceRegistry
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.daos.FileToBeCachedDao
import net.cydalio.logger.Lumber
import net.cydalio.models.User
import net.cydalio.models.lib.CacheDirectory
import net.cydalio.utils.StorageUnit

class CacheFilterManager(
    private val nwInfo: NetworkInformation,
    private val daosProvider: DaosProvider,
    private val twoLevelCache: TwoLevelCache,
    private val cacheManager: LocatedCache,
    private val dispatchers: DispatcherProvider,
    private val perfTraceManager: PerfTraceRegistry,
) : CacheQuery {
    companion object {
        /**
         * Evaluated on each call, so the result follows isReady at that moment: true gives NONE
         * and false gives EXCLUDE_TEMP_DIRECTORY.
         */
        private fun TwoLevelCache.computeFilter() =
            if (isReady)
                FileToBeCachedDao.Filter.NONE
            else
                FileToBeCachedDao.Filter.EXCLUDE_TEMP_DIRECTORY
    }

    /**
     * Starts as null so the first real filter can be told apart from later ones; StateFlow ignores
     * a write equal to the current value, so repeating a filter emits nothing.
     */
    private val filterState = MutableStateFlow<FileToBeCachedDao.Filter?>(null)

    init {
        // Must stay below filterState's declaration, because initializers and init blocks run in
        // order and the observer reads filterState.
        startFilterObserver()
    }

    private val filterFlow: StateFlow<FileToBeCachedDao.Filter?> = filterState.asStateFlow()

    override fun resolveCacheAction(currentUserId: Long): CacheQuery.CacheAction {
        if (!nwInfo.isConnected()) {
            return CacheQuery.CacheAction.NetworkDown
        }

        // Unmetered networks, and metered ones for a user on FULL_CELLULAR, get the
        // readiness-based filter; every other metered case gets the restricted filter.
        val filter = when {
            !nwInfo.isNetworkMetered() ->
                twoLevelCache.computeFilter()
            daosProvider.userDao.findSyncSchemeOfUser(currentUserId) == User.SyncScheme.FULL_CELLULAR ->
                twoLevelCache.computeFilter()
            else ->
                FileToBeCachedDao.Filter.CACHE_ONLY_PLAN_TEXT_BIM_THUMBS_PLAN_THUMBS_AND_LOW_RES
        }

        // A resolve that repeats the last filter produces no new pair for the observer.
        filterState.value = filter

        return CacheQuery.CacheAction.Cache(filter)
    }

    // Pairs each filter with the previous one, skipping the initial values
    private fun startFilterObserver() {
        CoroutineScope(dispatchers.main()).launch {
            // The scan seed and the pair built from the first value the collector sees are both
            // dropped, so each later pair is (previous filter, new filter), for example (NONE,
            // EXCLUDE_TEMP_DIRECTORY).
            filterState.scan(Pair<FileToBeCachedDao.Filter?, FileToBeCachedDao.Filter?>(null, null)) { acc, filter ->
                acc.second to filter
            }.drop(2).collect(TempCacheTraceCollector())
        }
    }

    private inner class TempCacheTraceCollector : FlowCollector<Pair<FileToBeCachedDao.Filter?, FileToBeCachedDao.Filter?>> {
        override suspend fun emit(value: Pair<FileToBeCachedDao.Filter?, FileToBeCachedDao.Filter?>) {
            // Matches only a direct NONE to EXCLUDE_TEMP_DIRECTORY step, meaning the two-level
            // cache went from ready to not ready between two resolves; NONE, then the restricted
            // filter, then EXCLUDE_TEMP_DIRECTORY does not match.
            if (value == Pair(FileToBeCachedDao.Filter.NONE, FileToBeCachedDao.Filter.EXCLUDE_TEMP_DIRECTORY)) {
                val trace = perfTraceManager.createTrace("fw_temp_cache_out_of_space")
                // Metrics are recorded only when the cache location resolves to a file, with free
                // and total space measured in megabytes.
                cacheManager.getFile(cacheManager.location)?.let { cacheFile ->
                    val spaceUsageUsb = StorageStats.instance.measureUsage(cacheFile, StorageUnit.MB)
                    val freeSpaceMb = spaceUsageUsb.freeSpace
                    val totalSpaceMb = spaceUsageUsb.totalSpace
                    trace.start()
                    trace.putMetric("fw_free_space", freeSpaceMb)
                    trace.putMetric("fw_total_space", totalSpaceMb)

                    val priorityCountMap = daosProvider.fileToBeCachedDao.findPriorityCountForCache(CacheDirectory.TEMP)
                    priorityCountMap.forEach { (priority, count) ->
                        trace.putMetric("fw_priority_$priority", count)
                    }
                    val tempFiles = daosProvider.fileToBeCachedDao.findCountOfFilesInCache(CacheDirectory.TEMP)
                    trace.putMetric("fw_files_in_temp_cache", tempFiles)
                    trace.stop()
                    Lumber.d(
                        """
                                            Temp Cache trace: 
                                             filter_pair: $value
                                             free_space:${freeSpaceMb}${spaceUsageUsb.unit}
                                             total_space:${totalSpaceMb}${spaceUsageUsb.unit}
                                             temp_files:$tempFiles
                                        """.trimIndent()
                    )
                }
            }
        }
    }
}
