/*
 * Builds deferred, ordered queries over a project's plan view history and trims or deletes that
 * history, forwarding each call to the injected table, which also provides the generic Dao
 * members.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.PlanViewHistoryDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.PlanViewHistoryTable
import net.cydalio.models.PlanViewHistory

internal class PlanViewHistoryDaoImpl(private val planViewHistoryTable: PlanViewHistoryTable) : PlanViewHistoryDao, Dao<PlanViewHistory, PlanViewHistory.Id> by planViewHistoryTable {
    /**
     * The name list ties this QueryData to the view history table; the query runs only when
     * the lambda is invoked.
     */
    override fun buildQueryDataForOrderedPlanViewHistoryIn(projectId: UUID): QueryData<PlanViewHistory> {
        return QueryData(
            listOf(planViewHistoryTable.tableName),
            false
        ) { planViewHistoryTable.findOrderedPlanViewHistoriesIn(projectId) }
    }

    /**
     * Trim and delete-all both act on one project's history as a whole, so per-entry removal goes
     * through the delegated Dao members.
     */
    override fun trimHistoryFor(projectId: UUID) {
        planViewHistoryTable.trimPlanViewHistoryFor(projectId)
    }

    override fun deleteAllHistoryFor(projectId: UUID) {
        planViewHistoryTable.deleteAllPlanViewHistoryIn(projectId)
    }
}
