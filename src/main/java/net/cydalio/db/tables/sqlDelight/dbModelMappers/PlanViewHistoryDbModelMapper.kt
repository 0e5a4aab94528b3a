/*
 * Maps a plan view history row to PlanViewHistory, keeping the project id, floorplan id and
 * last-viewed time exactly as the row holds them.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Plan_view_history
import net.cydalio.models.PlanViewHistory

object PlanViewHistoryDbModelMapper: DbModelMapper<PlanViewHistory, Plan_view_history> {

    override fun Plan_view_history.mapToModel(): PlanViewHistory {
        return PlanViewHistory(
            projectId = project_id,
            floorplanId = floorplan_id,
            lastViewedAt = last_viewed_at
        )
    }
}
