/*
 * Holds one row of the selranex watchers table, pairing a user_id with a selranex_id alongside the
 * same audit columns the attachment rows carry. A multi-line toString is included, and an Adapter
 * bundle stores UUID columns as String and DateTime columns as Long.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import org.joda.time.DateTime
import java.util.UUID

data class Selranex_watchers(
  val id: UUID,
  val creator_user_id: Long,
  val last_editor_user_id: Long,
  val project_id: UUID,
  val created_at: DateTime,
  val updated_at: DateTime,
  val device_created_at: DateTime,
  val device_updated_at: DateTime,
  val deleted_at: DateTime?,
  val user_id: Long,
  val selranex_id: UUID
) {
  override fun toString(): String = """
  |Selranex_watchers [
  |  id: $id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  project_id: $project_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  user_id: $user_id
  |  selranex_id: $selranex_id
  |]
  """.trimMargin()

  /**
   * user_id, creator_user_id and last_editor_user_id are plain Long columns, so only the UUID and
   * DateTime fields get an adapter here.
   */
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    val selranex_idAdapter: ColumnAdapter<UUID, String>
  )
}
