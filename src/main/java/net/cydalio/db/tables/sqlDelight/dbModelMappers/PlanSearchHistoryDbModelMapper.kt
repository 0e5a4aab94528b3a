package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Plan_search_history
import net.cydalio.models.PlanSearchHistory

object PlanSearchHistoryDbModelMapper: DbModelMapper<PlanSearchHistory, Plan_search_history> {

    /**
     * Copies the stored search entry as is, with no filtering or ordering applied.
     */
    override fun Plan_search_history.mapToModel(): PlanSearchHistory {
        return PlanSearchHistory(
            project_id = project_id,
            search_query = search_query,
            last_searched_at = last_searched_at,
        )
    }
}
