/*
 * Holds one stored form section input row as an immutable Kotlin value, with UUIDs, Joda
 * timestamps and the two form input enums as typed fields. The nested Adapter groups one
 * ColumnAdapter for each column whose Kotlin type differs from its stored form: UUIDs and enums
 * are stored as String, timestamps as Long. The Int, Long and String columns have no adapter, so
 * they pass through unconverted.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID

/**
 * As a data class, equals, hashCode and copy cover all twenty properties, so two rows are equal
 * only if every field, including each timestamp, matches.
 */
data class Form_section_record_inputs(
  val project_id: UUID,
  val creator_user_id: Long,
  val last_editor_user_id: Long,
  val created_at: org.joda.time.DateTime?,
  val updated_at: org.joda.time.DateTime?,
  val device_created_at: org.joda.time.DateTime,
  val device_updated_at: org.joda.time.DateTime,
  val deleted_at: org.joda.time.DateTime?,
  val id: UUID,
  val ordinal: Int,
  val min_values: Int,
  val max_values: Int,
  val kind: net.cydalio.models.lib.FormInputKind,
  val form_data_type_id: UUID?,
  val entity_type: net.cydalio.models.lib.FormInputEntityType?,
  val expression: String?,
  val summary_expression: String?,
  val form_section_record_id: UUID,
  val form_template_section_record_input_id: UUID,
  val default_entity_id: UUID?
) {
  /**
   * trimMargin removes each line's leading whitespace up to and including the bar, leaving one
   * "name: value" line per property inside the brackets, with null fields printed as null.
   */
  override fun toString(): String = """
  |Form_section_record_inputs [
  |  project_id: $project_id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  id: $id
  |  ordinal: $ordinal
  |  min_values: $min_values
  |  max_values: $max_values
  |  kind: $kind
  |  form_data_type_id: $form_data_type_id
  |  entity_type: $entity_type
  |  expression: $expression
  |  summary_expression: $summary_expression
  |  form_section_record_id: $form_section_record_id
  |  form_template_section_record_input_id: $form_template_section_record_input_id
  |  default_entity_id: $default_entity_id
  |]
  """.trimMargin()

  /**
   * Each property is the converter for the column of the matching name, and the nullable columns
   * get adapters typed on the non-null Kotlin type.
   */
  class Adapter(
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val created_atAdapter: ColumnAdapter<org.joda.time.DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<org.joda.time.DateTime, Long>,
    val device_created_atAdapter: ColumnAdapter<org.joda.time.DateTime, Long>,
    val device_updated_atAdapter: ColumnAdapter<org.joda.time.DateTime, Long>,
    val deleted_atAdapter: ColumnAdapter<org.joda.time.DateTime, Long>,
    val idAdapter: ColumnAdapter<UUID, String>,
    val kindAdapter: ColumnAdapter<net.cydalio.models.lib.FormInputKind, String>,
    val form_data_type_idAdapter: ColumnAdapter<UUID, String>,
    val entity_typeAdapter: ColumnAdapter<net.cydalio.models.lib.FormInputEntityType, String>,
    val form_section_record_idAdapter: ColumnAdapter<UUID, String>,
    val form_template_section_record_input_idAdapter: ColumnAdapter<UUID, String>,
    val default_entity_idAdapter: ColumnAdapter<UUID, String>
  )
}
