/*
 * Declares PlanSearchHistory data access keyed by its own Id type: an ordered QueryData builder
 * per project, a project-wide delete and a per-project trim.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.PlanSearchHistory

interface PlanSearchHistoryDao : Dao<PlanSearchHistory, PlanSearchHistory.Id> {

    fun buildQueryDataForOrderedPlanSearchHistoryIn(
        projectId: UUID
    ): QueryData<PlanSearchHistory>
    fun deleteAllPlanSearchHistoryFor(projectId: UUID)
    fun trimPlanSearchHistoryFor(projectId: UUID)
}
