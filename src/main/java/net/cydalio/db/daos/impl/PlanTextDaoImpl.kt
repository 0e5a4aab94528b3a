/*
 * Exposes full-text search and deletion over plan text held in the injected table, which also
 * supplies the generic Dao members through delegation. The suspend methods pass their dispatcher
 * or coroutine context straight through, so the table decides where the work runs.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineDispatcher

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.PlanTextDao
import net.cydalio.db.tables.PlanTextTable
import net.cydalio.models.PlanText

internal class PlanTextDaoImpl(private val planTextTable: PlanTextTable) : PlanTextDao, Dao<PlanText, UUID> by planTextTable {

    override suspend fun queryForPlanTextContaining(query: String?, projectId: UUID?, sheetId: UUID?, coroutineDispatcher: CoroutineDispatcher) =
        planTextTable.fullTextSearch(query, projectId, sheetId, coroutineDispatcher)

    override fun deletePlanTextForProject(projectId: UUID) {
        planTextTable.deleteByProjectId(projectId)
    }

    override suspend fun deletePlanTextBySheetIds(sheetIds: List<UUID>, coroutineContext: CoroutineContext) {
        planTextTable.deleteBySheetIds(sheetIds, coroutineContext)
    }

    /**
     * Both counts are read from the table on each access; nothing is cached here.
     */
    override val totalRowCount: Long
        get() = planTextTable.totalRowCount

    override val totalRowCountFromOldTable: Long
        get() = planTextTable.totalRowCountFromOldTable
}
