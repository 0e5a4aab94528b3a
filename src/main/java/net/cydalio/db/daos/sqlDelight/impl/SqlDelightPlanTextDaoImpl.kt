/*
 * Wraps the plan text table for deletion by project or sheet, full-text search and row counting.
 * The suspend methods use withContext to run their table work on the dispatcher or context the
 * caller passes in, which lets callers keep database work off their own thread. The other methods
 * run on whatever thread calls them.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.PlanTextDao
import net.cydalio.db.tables.sqlDelight.PlanTextTable
import net.cydalio.models.PlanText

class SqlDelightPlanTextDaoImpl(
    private val planTextTable: PlanTextTable
) : Dao<PlanText, UUID> by planTextTable, PlanTextDao {
    override fun deletePlanTextForProject(projectId: UUID) {
        planTextTable.deleteByProjectId(projectId)
    }

    /**
     * Has no override modifier, so it is an extra public method that can only be reached through
     * this concrete class.
     */
    fun deletePlanTextForSheet(sheetId: UUID) {
        planTextTable.deleteBySheetId(sheetId)
    }

    // A search with no sheet searches every sheet of the project.
    override suspend fun queryForPlanTextContaining(query: String, projectId: UUID, sheetId: UUID?,
                                                    coroutineDispatcher: CoroutineDispatcher): List<PlanText> =
        withContext(coroutineDispatcher) { planTextTable.fullTextSearch(query, projectId, sheetId) }

    /**
     * Deletes one sheet at a time inside the given context, and an empty list does nothing. If one
     * delete throws, the loop stops and the sheets handled before it stay deleted.
     */
    override suspend fun deletePlanTextBySheetIds(sheetIds: List<UUID>, coroutineContext: CoroutineContext) {
        withContext(coroutineContext) { sheetIds.forEach { planTextTable.deleteBySheetId(it) } }
    }

    // Both counts read the plan_text table of the main database, the only one this DAO is given.
    override fun getTotalRowCount(): Long = planTextTable.countEntries()

    override fun getTotalRowCountFromOldTable(): Long = planTextTable.countEntries()
}
