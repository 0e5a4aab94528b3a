/*
 * Keeps the queue of sheet text files to cache in line with a batch of synced sheets.
 * syncSheetTextCache compares each sheet's text URL with the previously known info and collects
 * cache entries to insert, cache ids to delete and sheet ids whose plan text must go. Plan text
 * deletion is launched on a background scope, while cache changes are written in a transaction,
 * handed to the file cache writer and reported to the events accumulator.
 */
package app.sync

import app.coroutines.DispatcherProvider
import app.coroutines.LoggingExceptionHandler
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.PlanTextDao
import net.cydalio.models.FileToBeCached
import net.cydalio.models.Sheet
import net.cydalio.models.lib.CacheDirectory
import net.cydalio.models.lib.SheetTextContentInfo
import org.joda.time.DateTime

class SheetTextCacheManager(
    private val database: Database,
    private val filesThatMayBeInCacheAgent: FileCacheWriter,
    private val fileToBeCachedDao: Dao<FileToBeCached, FileToBeCached.Id>,
    private val planTextDao: PlanTextDao,
    fwDispatchers: DispatcherProvider
) {
    companion object {
        private val FLOORPLAN_DIRECTORY  = CacheDirectory.FLOORPLAN

        /**
         * Skips null or blank URLs; otherwise queues the URL for deletion when the sheet is
         * deleted, or for immediate caching at plan text priority.
         */
        private fun addCacheEntry(
            url: String?,
            belongsToDeletedSheet: Boolean,
            sheetInfo: FileToBeCached.SheetInfo,
            projectId: UUID,
            insertList: MutableSet<FileToBeCached>,
            deleteList: MutableSet<FileToBeCached.Id>
        ) {
            if (url.isNullOrBlank()) {
                return
            }

            if (belongsToDeletedSheet) {
                deleteList.add(
                    FileToBeCached.Id(
                        FLOORPLAN_DIRECTORY,
                        url
                    )
                )
            } else {
                val textEntry =
                    FileToBeCached(
                        FLOORPLAN_DIRECTORY,
                        url,
                        sheetInfo = sheetInfo,
                        projectId = projectId,
                        priority = FileToBeCached.Priority.PLAN_TEXT_CONTENT.value,
                        cacheImmediately = true,
                        nextTryAfter = DateTime.now(),
                        0
                    )

                insertList.add(textEntry)
            }
        }
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, and failures go to the
     * logging handler.
     */
    private val scope =
        CoroutineScope(
            SupervisorJob() +
            fwDispatchers.defaultDispatcher() +
            LoggingExceptionHandler()
        )

    private fun persistCacheChanges(
        insertList: List<FileToBeCached>,
        deleteList: List<FileToBeCached.Id>,
        eventsAccumulator: EventsAccumulator
    ) {
        database.executeInTransaction {
            // Deletes run before inserts, so an id present in both lists ends up inserted.
            fileToBeCachedDao.deleteById(deleteList)

            fileToBeCachedDao.insertOrReplace(insertList)

            if (insertList.isNotEmpty()) {
                // New entries go to the cache writer inside the same transaction as their rows.
                filesThatMayBeInCacheAgent.cacheFilesToBeCached(insertList, eventsAccumulator)
            }
        }
        // The table is flagged only when something was queued or removed.
        if (insertList.isNotEmpty() || deleteList.isNotEmpty()) {
            eventsAccumulator.markTableChanged(fileToBeCachedDao.tableName)
        }
    }

    fun syncSheetTextCache(
        sheets: List<Sheet>,
        existingSheetsTextContentInfo: Map<UUID, SheetTextContentInfo>,
        eventsAccumulator: EventsAccumulator,
        batchSize: Int = 200
    ) {
        // Sets drop duplicates, such as a deleted sheet whose old and updated URLs are equal and
        // would otherwise add the same id twice.
        val insertList = hashSetOf<FileToBeCached>()
        val deleteList = hashSetOf<FileToBeCached.Id>()
        val deletePlanText = mutableListOf<UUID>()

        sheets.forEach { sheet ->
            val floorplanId = sheet.floorplanId
            if (floorplanId != null) {
                val updatedSheetTextUrl = sheet.textContentUrl
                val oldSheetTextInfo = existingSheetsTextContentInfo[sheet.id]
                val oldSheetTextUrl = oldSheetTextInfo?.textContentUrl
                // Starts true when the earlier text was marked deleted, so a sheet whose URL is
                // unchanged, say u before and after, is queued again.
                var shouldAddCache = oldSheetTextInfo?.wasDeleted ?: false
                var belongsToDeletedSheet = false
                // A deleted sheet drops its plan text and both its URLs from the cache, and is not
                // re-cached.
                if (sheet.isDeleted) {
                    belongsToDeletedSheet = true
                    shouldAddCache = false
                    deletePlanText.add(sheet.id)
                    if (updatedSheetTextUrl != null) {
                        deleteList.add(FileToBeCached.Id(FLOORPLAN_DIRECTORY, updatedSheetTextUrl))
                    }
                    // Explicitly add the old text URL to be deleted
                    if (oldSheetTextUrl != null) {
                        deleteList.add(FileToBeCached.Id(FLOORPLAN_DIRECTORY, oldSheetTextUrl))
                    }
                }
                else if (updatedSheetTextUrl != oldSheetTextUrl) {
                    // A new URL replaces the old one: the old cache entry and the plan text are
                    // removed and the new URL is queued.
                    if (updatedSheetTextUrl != null) {
                        deletePlanText.add(sheet.id)
                        if (oldSheetTextUrl != null) {
                            deleteList.add(FileToBeCached.Id(FLOORPLAN_DIRECTORY, oldSheetTextUrl))
                        }
                        shouldAddCache = true
                    } else {
                        // The URL was cleared, so plan text and the old cache entry are removed
                        // with nothing added.
                        deletePlanText.add(sheet.id)
                        if (oldSheetTextUrl != null) {
                            deleteList.add(FileToBeCached.Id(FLOORPLAN_DIRECTORY, oldSheetTextUrl))
                        }
                        shouldAddCache = false
                    }
                }
                if (shouldAddCache) {
                    addCacheEntry(
                        updatedSheetTextUrl,
                        belongsToDeletedSheet,
                        FileToBeCached.SheetInfo(sheet.id, floorplanId, sheet.version, true, false, null),
                        sheet.projectId,
                        insertList,
                        deleteList
                    )
                }
            }
        }
        // With the default batch size, 450 sheet ids become chunks of 200, 200 and 50.
        val deletePlanTextChunks = deletePlanText.chunked(batchSize)
        // Not awaited: the method returns without waiting, so these deletes may finish before or
        // after the cache changes below.
        scope.launch {
            deletePlanTextChunks.forEach { planTextDao.deletePlanTextBySheetIds(it) }
        }

        persistCacheChanges(insertList.toList(), deleteList.toList(), eventsAccumulator)
    }
}
