/*
 * Holds one row of the local RFI activity log table as an immutable data class. It also has a
 * multiline toString and a nested Adapter that gathers the column adapters.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter

import java.util.UUID

import net.cydalio.models.RfiActivityLog

import org.joda.time.DateTime

data class Rfi_activity_logs(
  val id: UUID,
  val rfi_id: UUID,
  val action: RfiActivityLog.Action,
  val from_user_id: Long,
  val to_user_id: Long?,
  val message: String?,
  val created_at: DateTime,
  val updated_at: DateTime
) {
  /**
   * trimMargin removes each line's leading whitespace up to and including the '|' margin
   * character.
   */
  override fun toString(): String = """
  |Rfi_activity_logs [
  |  id: $id
  |  rfi_id: $rfi_id
  |  action: $action
  |  from_user_id: $from_user_id
  |  to_user_id: $to_user_id
  |  message: $message
  |  created_at: $created_at
  |  updated_at: $updated_at
  |]
  """.trimMargin()

  /**
   * Only the UUID, action and DateTime columns get adapters. UUIDs and the action are stored as
   * String and timestamps as Long, while the Long and String columns need none.
   */
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val rfi_idAdapter: ColumnAdapter<UUID, String>,
    val actionAdapter: ColumnAdapter<RfiActivityLog.Action, String>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<DateTime, Long>
  )
}
