/*
 * Pairs input_id, value_id, fsriv_id and fsriv_device_created_at with a complete attachment
 * description: name, file URLs, kind, optional origin and coordinates, ownership ids and
 * timestamps. As a data class it is immutable and compares, hashes and copies over all of these
 * properties, and its toString lists them one per line.
 */
package net.cydalio.db.local

import java.util.UUID

import net.cydalio.models.Attachment

import org.joda.time.DateTime

/**
 * Only kind, name, full_file_url, the ids and the device timestamps are non-null. equals covers
 * all twenty-four properties, so two values that differ only in fsriv_device_created_at are
 * unequal.
 */
public data class SelectActiveAttachmentRecordInputValuesInRecordValue(
  public val input_id: UUID,
  public val value_id: UUID,
  public val fsriv_id: UUID,
  public val fsriv_device_created_at: DateTime,
  public val id: UUID,
  public val name: String,
  public val thumb_url: String?,
  public val full_file_url: String,
  public val flattened_file_url: String?,
  public val original_file_url: String?,
  public val kind: Attachment.Kind,
  public val origin: Attachment.Origin?,
  public val latitude: Double?,
  public val longitude: Double?,
  public val project_id: UUID,
  public val creator_user_id: Long,
  public val last_editor_user_id: Long,
  public val folder_id: UUID?,
  public val visibility_permission: Boolean?,
  public val created_at: DateTime?,
  public val updated_at: DateTime?,
  public val device_created_at: DateTime,
  public val device_updated_at: DateTime,
  public val deleted_at: DateTime?,
) {
  /**
   * Uses the same margin-trimmed layout, in declaration order; kind and origin appear through
   * their own toString, and absent optional values show as null.
   */
  override fun toString(): String = """
  |SelectActiveAttachmentRecordInputValuesInRecordValue [
  |  input_id: $input_id
  |  value_id: $value_id
  |  fsriv_id: $fsriv_id
  |  fsriv_device_created_at: $fsriv_device_created_at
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
