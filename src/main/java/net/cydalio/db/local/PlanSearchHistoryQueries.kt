/*
 * Declares the operations on the plan search history, where rows are keyed by project_id together
 * with search_query. The operations cover inserting, updating, deleting and reading rows, either
 * singly, per project or all at once.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import org.joda.time.DateTime

interface PlanSearchHistoryQueries : Transacter {
  fun deleteAll()

  fun deleteByIds(
    project_id: UUID,
    search_query: String
  )

  /**
   * Clears every stored search for the project, whatever the query text.
   */
  fun deleteByProjectId(project_id: UUID)

  fun insert(
    project_id: UUID,
    search_query: String,
    last_searched_at: DateTime
  )

  fun insertOrReplace(
    project_id: UUID,
    search_query: String,
    last_searched_at: DateTime
  )

  fun selectById(
    project_id: UUID,
    search_query: String
  ): Query<Plan_search_history>

  fun selectDataForOrderedPlanSearchHistoryIn(project_id: UUID): Query<Plan_search_history>

  fun trimPlanSearchHistoryFor(project_id: UUID)

  /**
   * The new timestamp comes first and the two key parts last, so positional calls must follow that
   * order.
   */
  fun update(
    last_searched_at: DateTime,
    project_id: UUID,
    search_query: String
  )
}
