/*
 * Holds one remembered plan search: the project, the query text and the time it was last run.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import org.joda.time.DateTime

data class Plan_search_history (
  val project_id: UUID,
  val search_query: String,
  val last_searched_at: DateTime
) {
  override fun toString(): String = """
  |Plan_search_history [
  |  project_id: $project_id
  |  search_query: $search_query
  |  last_searched_at: $last_searched_at
  |]
  """.trimMargin()

  /**
   * The query text is a String column, so it needs no adapter, unlike the UUID and DateTime
   * columns.
   */
  class Adapter(
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val last_searched_atAdapter: ColumnAdapter<DateTime, Long>
  )
}
