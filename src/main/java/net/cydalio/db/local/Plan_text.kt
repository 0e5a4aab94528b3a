/*
 * Holds one row of plan text, tied to a project and a sheet by UUIDs, and prints it as a readable
 * multi-line block.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID

data class Plan_text(
  val id: UUID,
  val project_id: UUID,
  val sheet_id: UUID,
  val text: String,
  val range_coordinates: String
) {
  override fun toString(): String = """
  |Plan_text [
  |  id: $id
  |  project_id: $project_id
  |  sheet_id: $sheet_id
  |  text: $text
  |  range_coordinates: $range_coordinates
  |]
  """.trimMargin()

  /**
   * Only the three UUID columns need adapters, because text and range_coordinates are already
   * strings.
   */
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val sheet_idAdapter: ColumnAdapter<UUID, String>
  )
}
