/*
 * Holds one project's sync bookkeeping row and the adapters that convert its columns.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import org.joda.time.DateTime
import java.util.UUID

public data class Syncable_projects(
  public val project_id: UUID,
  public val sync_start_time: DateTime?,
  public val last_sync_time: DateTime?
) {
  /**
   * trimMargin strips each line up to its leading "|", so the text comes out as "Syncable_projects
   * [", one indented line per field, and "]".
   */
  override fun toString(): kotlin.String = """
      |Syncable_projects [
      |  project_id: $project_id
      |  sync_start_time: $sync_start_time
      |  last_sync_time: $last_sync_time
      |]
      """.trimMargin()

  /**
   * The type arguments show the storage form: project_id is kept as a String and both timestamps
   * as Long values.
   */
  public class Adapter(
    public val project_idAdapter: ColumnAdapter<UUID, kotlin.String>,
    public val sync_start_timeAdapter: ColumnAdapter<DateTime, Long>,
    public val last_sync_timeAdapter: ColumnAdapter<DateTime, Long>
  )
}
