/*
 * Holds one report template row as an immutable value and prints it one field per line. Its
 * Adapter bundles the converters that turn the UUIDs into strings and the five DateTime columns
 * into Long values.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import org.joda.time.DateTime

/**
 * recipients, created_at, updated_at and deleted_at may be null. name, project_id, user_id and
 * both device timestamps are always present.
 */
data class Report_templates(
  val id: UUID,
  val name: String,
  val recipients: String?,
  val project_id: UUID,
  val user_id: Long,
  val created_at: DateTime?,
  val updated_at: DateTime?,
  val device_created_at: DateTime,
  val device_updated_at: DateTime,
  val deleted_at: DateTime?
) {
  override fun toString(): String = """
  |Report_templates [
  |  id: $id
  |  name: $name
  |  recipients: $recipients
  |  project_id: $project_id
  |  user_id: $user_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |]
  """.trimMargin()

  /**
   * name, recipients and user_id get no converter, since they are already String and Long.
   */
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val deleted_atAdapter: ColumnAdapter<DateTime, Long>
  )
}
