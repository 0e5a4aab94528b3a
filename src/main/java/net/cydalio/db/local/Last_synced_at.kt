/*
 * Holds one sync-progress row per project and table, with two completion flags, a last sync time
 * and a rollback count; Adapter stores the UUID and table enum as text and the time as a Long.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.LastSyncedAt
import org.joda.time.DateTime

public data class Last_synced_at(
  public val project_id: UUID,
  public val lsa_table: LastSyncedAt.Table,
  public val is_first_sync_complete: Boolean,
  public val is_catch_up_sync_complete: Boolean,
  public val last_sync_time: DateTime,
  public val rollback_count: Int
) {
  /**
   * trimMargin strips each line up to its leading bar, giving one field per line.
   */
  public override fun toString(): String = """
  |Last_synced_at [
  |  project_id: $project_id
  |  lsa_table: $lsa_table
  |  is_first_sync_complete: $is_first_sync_complete
  |  is_catch_up_sync_complete: $is_catch_up_sync_complete
  |  last_sync_time: $last_sync_time
  |  rollback_count: $rollback_count
  |]
  """.trimMargin()

  public class Adapter(
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val lsa_tableAdapter: ColumnAdapter<LastSyncedAt.Table, String>,
    public val last_sync_timeAdapter: ColumnAdapter<DateTime, Long>
  )
}
