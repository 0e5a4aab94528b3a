/*
 * Holds one team row: its id, name and handle, the owning project, optional server times, required
 * device times and an optional deletion time.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import org.joda.time.DateTime

data class Teams (
    val id: UUID,
    val name: String,
    val handle: String,
    val project_id: UUID,
    val created_at: DateTime?,
    val updated_at: DateTime?,
    val device_created_at: DateTime,
    val device_updated_at: DateTime,
    val deleted_at: DateTime?
) {
    /**
     * trimMargin drops everything up to each leading bar, so the output has one field per line; a
     * null timestamp prints as null.
     */
    override fun toString(): String = """
  |Teams [
  |  id: $id
  |  name: $name
  |  handle: $handle
  |  project_id: $project_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |]
  """.trimMargin()

    /**
     * name and handle are plain strings, so only the UUID and DateTime columns need converters.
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
