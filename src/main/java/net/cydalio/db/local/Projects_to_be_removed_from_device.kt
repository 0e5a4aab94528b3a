/*
 * Holds one row of the removal table as an immutable data class, with data-class equality and copy
 * plus a multi-line toString.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID

public data class Projects_to_be_removed_from_device(
  public val project_id: UUID,
  public val db_data_nuked: Boolean,
  public val files_deleted: Boolean
) {
  override fun toString(): String = """
  |Projects_to_be_removed_from_device [
  |  project_id: $project_id
  |  db_data_nuked: $db_data_nuked
  |  files_deleted: $files_deleted
  |]
  """.trimMargin()

  /**
   * Supplies the ColumnAdapter that maps project_id between UUID and its stored String form.
   */
  public class Adapter(
    public val project_idAdapter: ColumnAdapter<UUID, String>
  )
}
