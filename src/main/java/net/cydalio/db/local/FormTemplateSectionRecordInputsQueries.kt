/*
 * Declares typed access to stored form template section record inputs. These rows are shaped like
 * form section record inputs but are keyed by form_template_section_record_id alone. Inputs are
 * selected by template id or by id, and each row carries an ordinal, a min_values and max_values
 * pair, a FormInputKind, an optional data type, an entity type, expression text and a default
 * entity. Selects return lazy SQLDelight Query objects, and writes can be batched through the
 * inherited Transacter.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.lib.FormInputEntityType
import net.cydalio.models.lib.FormInputKind
import org.joda.time.DateTime

interface FormTemplateSectionRecordInputsQueries : Transacter {
  fun selectActiveFormTemplateSectionRecordInputsIn(form_template_id: UUID):
      Query<Form_template_section_record_inputs>

  fun selectById(id: UUID): Query<Form_template_section_record_inputs>

  /**
   * Among the nullable columns, form_data_type_id, entity_type, expression, summary_expression and
   * default_entity_id may all be null. kind, min_values and max_values are always required.
   */
  fun insertOrReplace(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    ordinal: Int,
    min_values: Int,
    max_values: Int,
    kind: FormInputKind,
    form_data_type_id: UUID?,
    entity_type: FormInputEntityType?,
    expression: String?,
    summary_expression: String?,
    form_template_section_record_id: UUID,
    default_entity_id: UUID?
  )

  fun insert(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    ordinal: Int,
    min_values: Int,
    max_values: Int,
    kind: FormInputKind,
    form_data_type_id: UUID?,
    entity_type: FormInputEntityType?,
    expression: String?,
    summary_expression: String?,
    form_template_section_record_id: UUID,
    default_entity_id: UUID?
  )

  /**
   * id is taken last, after default_entity_id. Every column before it follows insert's order with
   * id removed, so a positional call must move only that one argument.
   */
  fun update(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    ordinal: Int,
    min_values: Int,
    max_values: Int,
    kind: FormInputKind,
    form_data_type_id: UUID?,
    entity_type: FormInputEntityType?,
    expression: String?,
    summary_expression: String?,
    form_template_section_record_id: UUID,
    default_entity_id: UUID?,
    id: UUID
  )

  fun deleteByProjectId(project_id: UUID)

  fun deleteByIds(id: Collection<UUID>)

  fun deleteAll()
}
