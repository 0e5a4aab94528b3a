/*
 * Saves each changed recently used markup symbol, then trims the user's list for the project's
 * region down to the maximum by deleting entries at the end of the updated-at ordering, and marks
 * the table as changed.
 */
package app.ixvevan.menu

import app.sync.BaseEventsAccumulator
import net.cydalio.app.lib.DataChangeListener
import net.cydalio.db.daos.MarkupSymbolRecentlyUsedDao
import net.cydalio.db.daos.ProjectDao
import net.cydalio.models.MarkupSymbolRecentlyUsed
import net.cydalio.models.TargetBackendId
import java.util.UUID

/**
 * Stores recently used markup symbols and trims them
 * to the allowed maximum.
 */
class RecentlyUsedSymbolStore(
        private val markupSymbolRecentlyUsedDao: MarkupSymbolRecentlyUsedDao,
        private val projectDao: ProjectDao,
        private val currentUserId: Long,
        private val projectId: UUID,
        private val maxAllowedRecentlyUsed: Int) : DataChangeListener<MarkupSymbolRecentlyUsed> {

    override fun onDataChanged(data: MarkupSymbolRecentlyUsed, dataChangeInformer: BaseEventsAccumulator) {
        markupSymbolRecentlyUsedDao.insertOrReplace(data)

        // Falls back to US when the project isn't found or has no anchor region.
        val locator = projectDao.findById(projectId)?.anchorRegion ?: TargetBackendId.US
        val allRecentlyUsed = markupSymbolRecentlyUsedDao.selectAllSortedByUpdatedAtForUser(currentUserId, locator)
        if (allRecentlyUsed.size > maxAllowedRecentlyUsed) {
            val diff = allRecentlyUsed.size - maxAllowedRecentlyUsed
            // With 12 rows and a maximum of 10, diff is 2, so the last two sorted rows are
            // deleted.
            val toBeDeleted = allRecentlyUsed.takeLast(diff)
            markupSymbolRecentlyUsedDao.delete(toBeDeleted)
        }

        // Runs even when nothing was trimmed, because the insert alone changed the table.
        dataChangeInformer.markTableChanged(markupSymbolRecentlyUsedDao.tableName)
    }

}
