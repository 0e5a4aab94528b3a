/*
 * Holds one row of the selranex attachments table as an immutable value, with a multi-line
 * toString for logging and an Adapter bundle that says how to convert the non-primitive columns.
 * Each UUID column is stored as a String, each DateTime as a Long, and kind as a String. Plain
 * Long, Int and String columns pass through without an adapter.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.RfiAttachment
import org.joda.time.DateTime
import java.util.UUID

data class Selranex_attachments(
  val id: UUID,
  val creator_user_id: Long,
  val last_editor_user_id: Long,
  val project_id: UUID,
  val created_at: DateTime,
  val updated_at: DateTime,
  val device_created_at: DateTime,
  val device_updated_at: DateTime,
  val deleted_at: DateTime?,
  val selranex_id: UUID,
  val selranex_action_id: UUID,
  val attachment_id: UUID,
  val name: String,
  val kind: RfiAttachment.Kind,
  val original_url: String?,
  val file_url: String,
  val thumb_url: String?,
  val file_size: Int?,
  val flattened_file_url: String?
) {
  /**
   * trimMargin strips each line's leading whitespace up to and including the '|', so the text
   * starts at "Selranex_attachments [" and each field sits two spaces in; nullable fields that are
   * absent print as null.
   */
  override fun toString(): String = """
  |Selranex_attachments [
  |  id: $id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  project_id: $project_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  selranex_id: $selranex_id
  |  selranex_action_id: $selranex_action_id
  |  attachment_id: $attachment_id
  |  name: $name
  |  kind: $kind
  |  original_url: $original_url
  |  file_url: $file_url
  |  thumb_url: $thumb_url
  |  file_size: $file_size
  |  flattened_file_url: $flattened_file_url
  |]
  """.trimMargin()

  /**
   * There is one adapter per converted column. creator_user_id, last_editor_user_id, name,
   * file_size and the URL columns have none because their Kotlin types map directly to the stored
   * types.
   */
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    val selranex_idAdapter: ColumnAdapter<UUID, String>,
    val selranex_action_idAdapter: ColumnAdapter<UUID, String>,
    val attachment_idAdapter: ColumnAdapter<UUID, String>,
    val kindAdapter: ColumnAdapter<RfiAttachment.Kind, String>
  )
}
