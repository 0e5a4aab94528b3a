/*
 * Wraps the plan search history table for a single project's history: deleting it, trimming it and
 * building an ordered query over it. Standard Dao operations reach the table through class
 * delegation.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.PlanSearchHistoryDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.sqlDelight.PlanSearchHistoryTable
import net.cydalio.models.PlanSearchHistory

class SqlDelightPlanSearchHistoryDaoImpl(
    private val planSearchHistoryTable: PlanSearchHistoryTable
) : Dao<PlanSearchHistory, PlanSearchHistory.Id> by planSearchHistoryTable, PlanSearchHistoryDao {
    override fun deleteAllPlanSearchHistoryFor(projectId: UUID) {
        planSearchHistoryTable.deleteAllPlanSearchHistorysIn(projectId)
    }

    /**
     * The trimming rule lives in the table call; this method only supplies the project id.
     */
    override fun trimPlanSearchHistoryFor(projectId: UUID) {
        planSearchHistoryTable.trimPlanSearchHistoryFor(projectId)
    }

    /**
     * Only the history table is listed as a dependency of this query.
     */
    override fun buildQueryDataForOrderedPlanSearchHistoryIn(projectId: UUID): QueryData<PlanSearchHistory> = QueryData(
        listOf(planSearchHistoryTable.tableName), false
    ) {
        planSearchHistoryTable.findOrderedPlanSearchHistoriesIn(projectId)
    }
}
