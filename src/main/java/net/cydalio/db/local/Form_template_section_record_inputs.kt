/*
 * Holds one row of form input data and the column adapters that convert its typed values to stored
 * ones. The data class carries each column as a property, with nullable types marking columns that
 * may be absent. The nested Adapter bundles one SQLDelight ColumnAdapter for each column whose
 * Kotlin type is a UUID, a Joda DateTime or an enum.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.lib.FormInputEntityType
import net.cydalio.models.lib.FormInputKind
import org.joda.time.DateTime
import java.util.UUID

/**
 * Equality, hashCode and copy come from all 19 constructor properties, so two rows are equal only
 * when every column matches, timestamps included.
 */
data class Form_template_section_record_inputs(
    val project_id: UUID,
    val creator_user_id: Long,
    val last_editor_user_id: Long,
    val created_at: DateTime?,
    val updated_at: DateTime?,
    val device_created_at: DateTime,
    val device_updated_at: DateTime,
    val deleted_at: DateTime?,
    val id: UUID,
    val ordinal: Int,
    val min_values: Int,
    val max_values: Int,
    val kind: FormInputKind,
    val form_data_type_id: UUID?,
    val entity_type: FormInputEntityType?,
    val expression: String?,
    val summary_expression: String?,
    val form_template_section_record_id: UUID,
    val default_entity_id: UUID?
) {
    /**
     * trimMargin strips each line up to and including its leading "|" and drops the blank first
     * and last lines, so the text begins at the class name and ends at "]"; null values print as
     * "null".
     */
    override fun toString(): String = """
  |Form_template_section_record_inputs [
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
  |  form_template_section_record_id: $form_template_section_record_id
  |  default_entity_id: $default_entity_id
  |]
  """.trimMargin()

    /**
     * UUID and enum columns are stored as String and timestamps as Long; Int, Long and String
     * columns need no adapter. Each timestamp column takes its own adapter, so they can be
     * supplied independently.
     */
    class Adapter(
        val project_idAdapter: ColumnAdapter<UUID, String>,
        val created_atAdapter: ColumnAdapter<DateTime, Long>,
        val updated_atAdapter: ColumnAdapter<DateTime, Long>,
        val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
        val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
        val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
        val idAdapter: ColumnAdapter<UUID, String>,
        val kindAdapter: ColumnAdapter<FormInputKind, String>,
        val form_data_type_idAdapter: ColumnAdapter<UUID, String>,
        val entity_typeAdapter: ColumnAdapter<FormInputEntityType, String>,
        val form_template_section_record_idAdapter: ColumnAdapter<UUID, String>,
        val default_entity_idAdapter: ColumnAdapter<UUID, String>
    )
}
