package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.PlanSearchHistoryDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.PlanSearchHistoryTable
import net.cydalio.models.PlanSearchHistory

internal class PlanSearchHistoryDaoImpl(private val planSearchHistoryTable: PlanSearchHistoryTable) : PlanSearchHistoryDao, Dao<PlanSearchHistory, PlanSearchHistory.Id> by planSearchHistoryTable {
    /**
     * The returned QueryData names this table's name and defers the query in a lambda, so the
     * lookup runs only when the QueryData invokes it.
     */
    override fun buildQueryDataForOrderedPlanSearchHistoryIn(projectId: UUID): QueryData<PlanSearchHistory> {
        return QueryData(
            listOf(planSearchHistoryTable.tableName),
            false
        ) { planSearchHistoryTable.findOrderedPlanSearchHistoriesIn(projectId) }
    }

    override fun deleteAllPlanSearchHistoryFor(projectId: UUID) {
        planSearchHistoryTable.deleteAllPlanSearchHistorysIn(projectId)
    }

    /**
     * Trimming is done by the table for one project; other projects' history is not touched.
     */
    override fun trimPlanSearchHistoryFor(projectId: UUID) {
        planSearchHistoryTable.trimPlanSearchHistoryFor(projectId)
    }
}
