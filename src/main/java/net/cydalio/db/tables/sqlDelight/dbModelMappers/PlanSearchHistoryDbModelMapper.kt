/*
 * Maps a plan search history row to PlanSearchHistory, carrying the project id, the query text and
 * the last-searched time over unchanged.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Plan_search_history
import net.cydalio.models.PlanSearchHistory

object PlanSearchHistoryDbModelMapper: DbModelMapper<PlanSearchHistory, Plan_search_history> {

    override fun Plan_search_history.mapToModel(): PlanSearchHistory {
        return PlanSearchHistory(
            projectId = project_id,
            searchQuery = search_query,
            lastSearchedAt = last_searched_at,
        )
    }
}
