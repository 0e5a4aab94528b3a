/*
 * Adapts a plan-view-history table to PlanViewHistoryDao. Generic Dao calls go straight to the
 * table by delegation, and the project-scoped delete and trim calls are forwarded as they are.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.PlanViewHistoryDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.PlanViewHistoryTable
import net.cydalio.models.PlanViewHistory

class SqlDelightPlanViewHistoryDaoImpl(
    private val planViewHistoryTable: PlanViewHistoryTable
) : PlanViewHistoryDao,
    Dao<PlanViewHistory, PlanViewHistory.Id> by planViewHistoryTable {

    override val tableName: TableName
        get() = planViewHistoryTable.tableName

    override fun deleteAllHistoryFor(projectId: UUID) =
        planViewHistoryTable.deleteAllPlanViewHistoryIn(
            projectId
        )

    override fun trimHistoryFor(projectId: UUID) =
        planViewHistoryTable.trimPlanViewHistoryFor(projectId)

    /**
     * The QueryData names only this table. The ordered lookup is wrapped in a lambda rather than
     * run while the QueryData is built.
     */
    override fun buildQueryDataForOrderedPlanViewHistoryIn(projectId: UUID):
        QueryData<PlanViewHistory> =
        QueryData(listOf(planViewHistoryTable.tableName), false) {
            planViewHistoryTable.findOrderedPlanViewHistoriesIn(projectId)
        }
}
