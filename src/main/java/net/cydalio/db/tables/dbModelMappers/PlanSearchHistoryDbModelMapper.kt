/*
 * Builds a PlanSearchHistory model from a stored search-history row by copying the project id, the
 * query and the last search time.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Plan_search_history
import net.cydalio.models.PlanSearchHistory

object PlanSearchHistoryDbModelMapper : DbModelMapper<PlanSearchHistory, Plan_search_history> {
    /**
     * The query text is passed through as it is, with no trimming or normalising.
     */
    override fun Plan_search_history.mapToModel(): PlanSearchHistory {
        return PlanSearchHistory(
                project_id = project_id,
                search_query = search_query,
                last_searched_at = last_searched_at
        )
    }
}
