/*
 * A row type for plan text tied to a project and a sheet, with a multi-line toString that lists
 * every column.
 */
package planText

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID

data class PlanText2(
    val id: UUID,
    val project_id: UUID,
    val sheet_id: UUID,
    val text: String,
    val range_coordinates: String
) {
    /**
     * Column adapters are provided only for the three UUID fields, which are stored as strings.
     */
    class Adapter(
        val idAdapter: ColumnAdapter<UUID, String>,
        val project_idAdapter: ColumnAdapter<UUID, String>,
        val sheet_idAdapter: ColumnAdapter<UUID, String>
    )

    override fun toString(): String = """
  |Plan_text [
  |  id: $id
  |  project_id: $project_id
  |  sheet_id: $sheet_id
  |  text: $text
  |  range_coordinates: $range_coordinates
  |]
  """.trimMargin()
}
