/*
 * Holds one row that links a project and batch number to a remote table row id. None of the fields
 * can be null.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID

data class Remote_tables_monitor (
        val project_id: UUID,
        val api_batch_number: Long,
        val remote_table_row_id: UUID
) {
    override fun toString(): String = """
  |Remote_tables_monitor [
  |  project_id: $project_id
  |  api_batch_number: $api_batch_number
  |  remote_table_row_id: $remote_table_row_id
  |]
  """.trimMargin()

    /**
     * Only the two UUID columns get String converters; api_batch_number stays a plain Long.
     */
    class Adapter(
            val project_idAdapter: ColumnAdapter<UUID, String>,
            val remote_table_row_idAdapter: ColumnAdapter<UUID, String>
    )
}
