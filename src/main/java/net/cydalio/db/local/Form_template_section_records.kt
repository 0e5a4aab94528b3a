/*
 * Holds one section-record row as an immutable value, with a nested Adapter bundling the column
 * converters for its UUID and DateTime fields. UUID fields map to String storage and DateTime
 * fields to Long, while Long, Int and String fields need no converter.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import org.joda.time.DateTime

/**
 * Equality and hashCode cover all fourteen fields, so two rows differing only in device_updated_at
 * compare unequal.
 */
data class Form_template_section_records(
  val project_id: UUID,
  val creator_user_id: Long,
  val last_editor_user_id: Long,
  val created_at: DateTime?,
  val updated_at: DateTime?,
  val device_created_at: DateTime,
  val device_updated_at: DateTime,
  val deleted_at: DateTime?,
  val id: UUID,
  val name: String?,
  val ordinal: Int,
  val min_values: Int,
  val max_values: Int,
  val form_template_section_id: UUID
) {
  /**
   * trimMargin strips each line up to its leading pipe, giving one field per line; a null name or
   * deleted_at prints as null.
   */
  override fun toString(): String = """
  |Form_template_section_records [
  |  project_id: $project_id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  id: $id
  |  name: $name
  |  ordinal: $ordinal
  |  min_values: $min_values
  |  max_values: $max_values
  |  form_template_section_id: $form_template_section_id
  |]
  """.trimMargin()

  /**
   * A non-null ColumnAdapter is also taken for the nullable created_at, updated_at and deleted_at
   * columns.
   */
  class Adapter(
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    val idAdapter: ColumnAdapter<UUID, String>,
    val form_template_section_idAdapter: ColumnAdapter<UUID, String>
  )
}
