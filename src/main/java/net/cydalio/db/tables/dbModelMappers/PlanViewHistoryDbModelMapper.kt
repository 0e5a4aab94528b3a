/*
 * Converts a stored plan-view-history row into PlanViewHistory, carrying the project id, floorplan
 * id and last-viewed time over unchanged.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Plan_view_history
import net.cydalio.models.PlanViewHistory

object PlanViewHistoryDbModelMapper : DbModelMapper<PlanViewHistory, Plan_view_history> {
    override fun Plan_view_history.mapToModel(): PlanViewHistory {
        return PlanViewHistory(
                project_id = project_id,
                floorplan_id = floorplan_id,
                last_viewed_at = last_viewed_at
        )
    }
}
