/*
 * Drops cached data for sheets that are becoming deleted, deleting each one's cached sheet info
 * and queuing its files for removal.
 */
package app.sync

import app.cache.impl.CacheFreshnessChecker
import app.work.FileUploadQueue as CacheFileRemovalWorkQueuer

import java.util.UUID

import net.cydalio.db.daos.CachedSheetInfoDao
import net.cydalio.db.daos.SheetDao
import net.cydalio.models.Sheet

class SheetCacheCleaner(
    private val cachedSheetInfoDao: CachedSheetInfoDao,
    private val sheetDao: SheetDao,
    private val cacheFileRemovalWorkQueuer: CacheFileRemovalWorkQueuer,
) {

    fun deleteCachesForDeletedSheets(projectId: UUID, incomingSheets: List<Sheet>) {
        val activeIds = sheetDao.findActiveSheetIdsInProject(projectId)

        // A sheet counts only if it is active now and deleted in the input: with active {A, B} and
        // incoming A deleted, B live, C deleted, only A is cleaned, since C is not active.
        val newlyDeletedSheets = incomingSheets.filter { activeIds.contains(it.id) && it.isDeleted }

        newlyDeletedSheets.forEach { sheet ->
            cachedSheetInfoDao.deleteForSheet(sheet.id)
            CacheFreshnessChecker.queueSheetFilesForRemoval(sheet, cacheFileRemovalWorkQueuer)
        }
    }
}
