/*
 * Declares data access for plan view history rows keyed by PlanViewHistory.Id, with per-project
 * ordered querying, trimming and full deletion.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.PlanViewHistory

interface PlanViewHistoryDao : Dao<PlanViewHistory, PlanViewHistory.Id> {
    fun buildQueryDataForOrderedPlanViewHistoryIn(projectId: UUID): QueryData<PlanViewHistory>

    fun trimHistoryFor(projectId: UUID)

    fun deleteAllHistoryFor(projectId: UUID)
}
