/*
 * Holds one form-template-section row as an immutable value, with a nested Adapter bundling
 * converters from UUID to String and DateTime to Long. Name, description and summary_expression
 * are stored directly, and only name is non-null among them.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import org.joda.time.DateTime

/**
 * Data-class equality compares all fourteen fields, including the timestamps, so copies of one
 * section with different update times are unequal.
 */
data class Form_template_sections(
  val project_id: UUID,
  val creator_user_id: Long,
  val last_editor_user_id: Long,
  val created_at: DateTime?,
  val updated_at: DateTime?,
  val device_created_at: DateTime,
  val device_updated_at: DateTime,
  val deleted_at: DateTime?,
  val id: UUID,
  val name: String,
  val description: String?,
  val ordinal: Int,
  val form_template_id: UUID,
  val summary_expression: String?
) {
  /**
   * trimMargin removes indentation up to each pipe, so the text starts with the class name and
   * lists one field per line.
   */
  override fun toString(): String = """
  |Form_template_sections [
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
  |  description: $description
  |  ordinal: $ordinal
  |  form_template_id: $form_template_id
  |  summary_expression: $summary_expression
  |]
  """.trimMargin()

  /**
   * Eight converters, one per UUID or DateTime column; form_template_id reuses the same
   * UUID-to-String mapping as id and project_id.
   */
  class Adapter(
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    val idAdapter: ColumnAdapter<UUID, String>,
    val form_template_idAdapter: ColumnAdapter<UUID, String>
  )
}
