/*
 * Holds one result row as immutable properties: an input id, a value id, an fsriv id with its own
 * timestamp and thumbnail URL, then attachment columns such as file URLs, kind, location, project,
 * users and timestamps, plus a multi-line text rendering.
 */
package net.cydalio.db.local

import java.util.UUID
import net.cydalio.models.Attachment
import org.joda.time.DateTime

/**
 * As a data class, equals, hashCode, copy and componentN are generated from all 25 constructor
 * properties, so two rows are equal only when every column matches, including the nullable ones.
 */
data class SelectActiveNonSignAttachmentRecordInputValuesInForm(
  val input_id: UUID,
  val value_id: UUID,
  val fsriv_id: UUID,
  val fsriv_device_created_at: DateTime,
  val fsriv_thumb_url: String?,
  val id: UUID,
  val name: String,
  val thumb_url: String?,
  val full_file_url: String,
  val flattened_file_url: String?,
  val original_file_url: String?,
  val kind: Attachment.Kind,
  val origin: Attachment.Origin?,
  val latitude: Double?,
  val longitude: Double?,
  val project_id: UUID,
  val creator_user_id: Long,
  val last_editor_user_id: Long,
  val folder_id: UUID?,
  val visibility_permission: Boolean?,
  val created_at: DateTime?,
  val updated_at: DateTime?,
  val device_created_at: DateTime,
  val device_updated_at: DateTime,
  val deleted_at: DateTime?
) {
  /**
   * trimMargin drops the blank first and last lines and strips each line's indentation through the
   * | marker, so output starts with the class name, lists one property per line indented two
   * spaces, and prints absent values as null.
   */
  override fun toString(): String = """
  |SelectActiveNonSignAttachmentRecordInputValuesInForm [
  |  input_id: $input_id
  |  value_id: $value_id
  |  fsriv_id: $fsriv_id
  |  fsriv_device_created_at: $fsriv_device_created_at
  |  fsriv_thumb_url: $fsriv_thumb_url
  |  id: $id
  |  name: $name
  |  thumb_url: $thumb_url
  |  full_file_url: $full_file_url
  |  flattened_file_url: $flattened_file_url
  |  original_file_url: $original_file_url
  |  kind: $kind
  |  origin: $origin
  |  latitude: $latitude
  |  longitude: $longitude
  |  project_id: $project_id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  folder_id: $folder_id
  |  visibility_permission: $visibility_permission
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |]
  """.trimMargin()
}
