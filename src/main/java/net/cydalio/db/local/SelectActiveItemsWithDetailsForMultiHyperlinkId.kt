/*
 * Holds one flat, immutable record that pairs a set of amh_-prefixed values with the columns of a
 * single attachment, and can print itself for reading. Being a data class, it gets value-based
 * equals, hashCode and copy over all listed fields.
 */
package net.cydalio.db.local

import java.util.UUID
import net.cydalio.models.Attachment
import org.joda.time.DateTime

/**
 * Non-null types mark values every instance must carry, such as id, full_file_url and
 * device_created_at. Nullable ones, such as created_at or deleted_at, may be absent, and
 * amh_thumb_url and thumb_url are separate fields that can hold different values.
 */
data class SelectActiveItemsWithDetailsForMultiHyperlinkId(
    val amh_id: UUID,
    val amh_multi_hyperlink_id: UUID,
    val amh_flattened_url: String?,
    val amh_thumb_url: String?,
    val id: UUID,
    val name: String,
    val thumb_url: String?,
    val full_file_url: String,
    val flattened_file_url: String?,
    val original_file_url: String?,
    val kind: Attachment.Kind
    ,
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
     * trimMargin drops each line's leading whitespace up to and including '|'. The result is the
     * class name, then one indented "field: value" line per property. A null prints as "null".
     */
    override fun toString(): String = """
  |SelectActiveItemsWithDetailsForMultiHyperlinkId [
  |  amh_id: $amh_id
  |  amh_multi_hyperlink_id: $amh_multi_hyperlink_id
  |  amh_flattened_url: $amh_flattened_url
  |  amh_thumb_url: $amh_thumb_url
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
