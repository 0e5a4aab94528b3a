/*
 * Holds one row of the local rfi_attachments table as an immutable value, with one property per
 * column. Its nested Adapter bundles the column adapters for the non-primitive types: identifiers
 * map to String, timestamps to Long and the two enums to String, while text, size and user-id
 * columns have no adapter.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.RfiAttachment
import org.joda.time.DateTime
import java.util.UUID

/**
 * Equality and hashCode cover all 20 columns, so two rows that differ only in updated_at are
 * unequal; device timestamps are required while server timestamps may be null.
 */
data class Rfi_attachments(
  val id: UUID,
  val rfi_id: UUID,
  val name: String?,
  val kind: RfiAttachment.Kind,
  val original_url: String?,
  val file_url: String?,
  val flattened_file_url: String?,
  val thumb_url: String?,
  val file_size: Int?,
  val creator_user_id: Long,
  val last_editor_user_id: Long,
  val device_created_at: DateTime,
  val device_updated_at: DateTime,
  val deleted_at: DateTime?,
  val created_at: DateTime?,
  val updated_at: DateTime?,
  val project_id: UUID,
  val fw_object_id: UUID?,
  val attached_to: RfiAttachment.AttachedTo,
  val attachment_id: UUID?
) {
  /**
   * trimMargin strips each line's indentation up to the bar and drops the blank first and last
   * lines, so output begins with "Rfi_attachments [" and null columns print as null.
   */
  override fun toString(): String = """
  |Rfi_attachments [
  |  id: $id
  |  rfi_id: $rfi_id
  |  name: $name
  |  kind: $kind
  |  original_url: $original_url
  |  file_url: $file_url
  |  flattened_file_url: $flattened_file_url
  |  thumb_url: $thumb_url
  |  file_size: $file_size
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  project_id: $project_id
  |  fw_object_id: $fw_object_id
  |  attached_to: $attached_to
  |  attachment_id: $attachment_id
  |]
  """.trimMargin()

  /**
   * Each converted column takes its own adapter, so the five timestamp columns receive five
   * parameters even though one object could fill all of them.
   */
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val rfi_idAdapter: ColumnAdapter<UUID, String>,
    val kindAdapter: ColumnAdapter<RfiAttachment.Kind, String>,
    val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val fw_object_idAdapter: ColumnAdapter<UUID, String>,
    val attached_toAdapter: ColumnAdapter<RfiAttachment.AttachedTo, String>,
    val attachment_idAdapter: ColumnAdapter<UUID, String>
  )
}
