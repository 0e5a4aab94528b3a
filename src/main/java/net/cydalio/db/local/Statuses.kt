/*
 * Holds one stored project status row as an immutable value, with converters that map its UUIDs to
 * text, its timestamps to longs, and its kind and required role to text.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.Status
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime

/**
 * Here created_at and updated_at may be null while both device timestamps may not, and ordinal and
 * is_default need no conversion.
 */
data class Statuses(
	val project_id: UUID,
	val creator_user_id: Long,
	val last_editor_user_id: Long,
	val created_at: DateTime?,
	val updated_at: DateTime?,
	val device_created_at: DateTime,
	val device_updated_at: DateTime,
	val deleted_at: DateTime?,
	val id: UUID,
	val is_default: Boolean,
	val color: String,
	val name: String,
	val kind: Status.Kind,
	val ordinal: Int,
	val required_role: ProjectUserRole?
) {
    /**
     * After trimMargin removes the margins, prints 'Statuses [' and then one indented field per
     * line in declaration order.
     */
    override fun toString(): String = """
  |Statuses [
  |  project_id: $project_id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  id: $id
  |  is_default: $is_default
  |  color: $color
  |  name: $name
  |  kind: $kind
  |  ordinal: $ordinal
  |  required_role: $required_role
  |]
  """.trimMargin()

    /**
     * kindAdapter and required_roleAdapter store Status.Kind and ProjectUserRole values as
     * strings, and since required_roleAdapter is typed non-null it cannot encode a missing role
     * itself.
     */
    class Adapter(
    	val project_idAdapter: ColumnAdapter<UUID, String>,
    	val created_atAdapter: ColumnAdapter<DateTime, Long>,
    	val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    	val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    	val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    	val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    	val idAdapter: ColumnAdapter<UUID, String>,
    	val kindAdapter: ColumnAdapter<Status.Kind, String>,
    	val required_roleAdapter: ColumnAdapter<ProjectUserRole, String>
    )
}
