/*
 * Records when a floorplan in a project was last viewed, with both UUIDs stored as strings and the
 * view time stored as a Long.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import org.joda.time.DateTime

data class Plan_view_history(
  val project_id: UUID,
  val floorplan_id: UUID,
  val last_viewed_at: DateTime
) {
  override fun toString(): String = """
  |Plan_view_history [
  |  project_id: $project_id
  |  floorplan_id: $floorplan_id
  |  last_viewed_at: $last_viewed_at
  |]
  """.trimMargin()

  class Adapter(
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val floorplan_idAdapter: ColumnAdapter<UUID, String>,
    val last_viewed_atAdapter: ColumnAdapter<DateTime, Long>
  )
}
