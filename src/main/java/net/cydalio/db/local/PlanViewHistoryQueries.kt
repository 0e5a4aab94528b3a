/*
 * Declares the operations on plan view history, where rows are keyed by project_id together with
 * floorplan_id and carry a last_viewed_at time. The set of operations mirrors the search history
 * queries, with the floorplan id in place of the query text.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import org.joda.time.DateTime

interface PlanViewHistoryQueries : Transacter {
  fun deleteAll()

  fun deleteByIds(
    project_id: UUID,
    floorplan_id: UUID
  )

  fun deleteByProjectId(project_id: UUID)

  fun insert(
    project_id: UUID,
    floorplan_id: UUID,
    last_viewed_at: DateTime
  )

  fun insertOrReplace(
    project_id: UUID,
    floorplan_id: UUID,
    last_viewed_at: DateTime
  )

  fun selectById(
    project_id: UUID,
    floorplan_id: UUID
  ): Query<Plan_view_history>

  fun selectDataForOrderedPlanViewHistoryIn(project_id: UUID): Query<Plan_view_history>

  fun trimPlanViewHistoryFor(project_id: UUID)

  /**
   * The new timestamp comes first and the two key parts last, so positional calls must follow that
   * order.
   */
  fun update(
    last_viewed_at: DateTime,
    project_id: UUID,
    floorplan_id: UUID
  )
}
