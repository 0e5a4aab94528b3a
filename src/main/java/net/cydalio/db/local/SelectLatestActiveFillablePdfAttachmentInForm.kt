/*
 * Carries one attachment record, with the input, value and fsriv ids and the fsriv creation time
 * that tie it to a form, as an immutable value with field-by-field equality and a multi-line
 * toString.
 */
package net.cydalio.db.local

import java.util.UUID
import org.joda.time.DateTime

/**
 * Only created_at, updated_at, deleted_at and file_size are nullable; fsriv_device_created_at and
 * device_created_at are two separate required times, and file_url is always non-null.
 */
data class SelectLatestActiveFillablePdfAttachmentInForm(
    val input_id: UUID,
    val value_id: UUID,
    val fsriv_id: UUID,
    val fsriv_device_created_at: DateTime,
    val id: UUID,
    val creator_user_id: Long,
    val last_editor_user_id: Long,
    val project_id: UUID,
    val resolved_conflict: Boolean,
    val created_at: DateTime?,
    val updated_at: DateTime?,
    val device_created_at: DateTime,
    val device_updated_at: DateTime,
    val deleted_at: DateTime?,
    val name: String,
    val file_size: Long?,
    val file_url: String
) {
    override fun toString(): String = """
  |SelectLatestActiveFillablePdfAttachmentInForm [
  |  input_id: $input_id
  |  value_id: $value_id
  |  fsriv_id: $fsriv_id
  |  fsriv_device_created_at: $fsriv_device_created_at
  |  id: $id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  project_id: $project_id
  |  resolved_conflict: $resolved_conflict
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  name: $name
  |  file_size: $file_size
  |  file_url: $file_url
  |]
  """.trimMargin()
}
