/*
 * Maps one PM group row: its owning project, creator and last editor user ids, server and device
 * timestamps, deletion time, code and name. Its Adapter says how the UUID and DateTime columns are
 * converted for storage.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import org.joda.time.DateTime

/**
 * created_at, updated_at and deleted_at may be null, while both device timestamps must always be
 * set.
 */
data class Pm_groups(
  val project_id: UUID,
  val creator_user_id: Long,
  val last_editor_user_id: Long,
  val created_at: DateTime?,
  val updated_at: DateTime?,
  val device_created_at: DateTime,
  val device_updated_at: DateTime,
  val deleted_at: DateTime?,
  val id: UUID,
  val code: String,
  val name: String
) {
  override fun toString(): String = """
  |Pm_groups [
  |  project_id: $project_id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  id: $id
  |  code: $code
  |  name: $name
  |]
  """.trimMargin()

  /**
   * The user ids, code and name have no adapter, since Long and String need no conversion; UUIDs
   * go through String and DateTime goes through Long.
   */
  class Adapter(
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    val idAdapter: ColumnAdapter<UUID, String>
  )
}
