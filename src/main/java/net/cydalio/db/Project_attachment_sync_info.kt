/*
 * Holds one attachment sync row as an immutable value, with equality and hashing field by field
 * and a multi-line dump. Its nested Adapter carries the column adapters the database needs.
 */
package net.cydalio.db

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.lib.SyncState
import org.joda.time.DateTime

public class Project_attachment_sync_info(
  public val project_id: UUID,
  public val sync_start_time: DateTime,
  public val sync_state: SyncState,
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Project_attachment_sync_info) return false
    if (project_id != other.project_id) return false
    if (sync_start_time != other.sync_start_time) return false
    return sync_state == other.sync_state
  }

  /**
   * Combines the three field hashes with factor 31 over the same fields equals compares, so equal
   * rows hash equally.
   */
  override fun hashCode(): Int {
    var result = project_id.hashCode()
    result = result * 31 + sync_start_time.hashCode()
    result = result * 31 + sync_state.hashCode()
    return result
  }

  /**
   * trimMargin strips everything up to each '|', giving a header line and then indented lines such
   * as '  project_id: <uuid>'.
   */
  override fun toString(): String = """
  |Project_attachment_sync_info [
  |  project_id: $project_id
  |  sync_start_time: $sync_start_time
  |  sync_state: $sync_state
  |]
  """.trimMargin()

  /**
   * Each ColumnAdapter maps a field to its stored type: UUID and SyncState to String, DateTime to
   * Long.
   */
  public class Adapter(
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val sync_start_timeAdapter: ColumnAdapter<DateTime, Long>,
    public val sync_stateAdapter: ColumnAdapter<SyncState, String>,
  )
}
