/*
 * Holds one flat, immutable result row of floorplan columns, including name, project, folder and
 * timestamps, alongside input_id, value_id and fsriv_id.
 */
package net.cydalio.db.local

import java.util.UUID

import org.joda.time.DateTime

data class SelectActiveFloorplanInputValuesInForm(
    val input_id: UUID,
    val value_id: UUID,
    val fsriv_id: UUID,
    val id: UUID,
    val name: String,
    val description: String?,
    val project_id: UUID,
    val folder_id: UUID?,
    val is_name_confirmed: Boolean,
    val created_at: DateTime,
    val updated_at: DateTime,
    val device_updated_at: DateTime,
    val deleted_at: DateTime?
) {
    /**
     * trimMargin removes everything up to each leading bar and the blank outer lines; a missing
     * description, folder_id or deleted_at prints as null.
     */
    override fun toString(): String = """
  |SelectActiveFloorplanInputValuesInForm [
  |  input_id: $input_id
  |  value_id: $value_id
  |  fsriv_id: $fsriv_id
  |  id: $id
  |  name: $name
  |  description: $description
  |  project_id: $project_id
  |  folder_id: $folder_id
  |  is_name_confirmed: $is_name_confirmed
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |]
  """.trimMargin()
}
