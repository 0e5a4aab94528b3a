/*
 * Holds one last-sync record for a user, kind and region. It stores whether the first sync
 * finished, the time of the last sync and a rollback counter. The nested Adapter converts the
 * non-primitive columns to and from their stored forms.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.NonProjectBasedLastSyncedAt.Kind
import net.cydalio.models.TargetBackendId
import org.joda.time.DateTime

data class Non_project_based_last_synced_at_table (
  val user_id: Long,
  val lsa_kind: Kind,
  val region_id: TargetBackendId,
  val is_first_sync_complete: Boolean,
  val last_sync_time: DateTime,
  val rollback_count: Int
) {
  override fun toString(): String = """
  |Non_project_based_last_synced_at_table [
  |  user_id: $user_id
  |  lsa_kind: $lsa_kind
  |  region_id: $region_id
  |  is_first_sync_complete: $is_first_sync_complete
  |  last_sync_time: $last_sync_time
  |  rollback_count: $rollback_count
  |]
  """.trimMargin()

  /**
   * Kind and TargetBackendId are stored as Strings and the sync time as a Long. Boolean and Int
   * columns are read without an adapter.
   */
  class Adapter(
    val lsa_kindAdapter: ColumnAdapter<Kind, String>,
    val region_idAdapter: ColumnAdapter<TargetBackendId, String>,
    val last_sync_timeAdapter: ColumnAdapter<DateTime, Long>
  )
}
