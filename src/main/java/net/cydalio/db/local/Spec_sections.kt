/*
 * Holds one stored spec section row as an immutable value, plus the converters that move its UUID
 * and DateTime fields to and from text and long columns.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import org.joda.time.DateTime

/**
 * deleted_at and the thumbnail URL are the only fields a row may leave empty.
 */
data class Spec_sections(
	val id: UUID,
	val project_id: UUID,
	val section_number: String,
	val conflict: Boolean,
	val processing: Boolean,
	val current_version_title: String,
	val current_version_description: String,
	val current_version_file_url: String,
	val current_version_thumb_url: String?,
	val deleted_at: DateTime?,
	val current_version_id: UUID,
	val creator_user_id: Long,
	val last_editor_user_id: Long,
	val created_at: DateTime,
	val updated_at: DateTime,
	val device_created_at: DateTime,
	val device_updated_at: DateTime
) {
    /**
     * trimMargin strips each line up to and including its '|' and drops the blank first and last
     * lines, giving 'Spec_sections [' and then one indented field per line.
     */
    override fun toString(): String = """
  |Spec_sections [
  |  id: $id
  |  project_id: $project_id
  |  section_number: $section_number
  |  conflict: $conflict
  |  processing: $processing
  |  current_version_title: $current_version_title
  |  current_version_description: $current_version_description
  |  current_version_file_url: $current_version_file_url
  |  current_version_thumb_url: $current_version_thumb_url
  |  deleted_at: $deleted_at
  |  current_version_id: $current_version_id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |]
  """.trimMargin()

    /**
     * Only UUID and DateTime fields have adapters, and their type parameters are non-null, so
     * deleted_atAdapter itself cannot encode a missing deletion time.
     */
    class Adapter(
    	val idAdapter: ColumnAdapter<UUID, String>,
    	val project_idAdapter: ColumnAdapter<UUID, String>,
    	val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    	val current_version_idAdapter: ColumnAdapter<UUID, String>,
    	val created_atAdapter: ColumnAdapter<DateTime, Long>,
    	val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    	val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    	val device_updated_atAdapter: ColumnAdapter<DateTime, Long>
    )
}
