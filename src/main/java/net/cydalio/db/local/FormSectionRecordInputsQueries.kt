/*
 * Declares typed access to stored form section record inputs. Two selects return
 * Form_section_record_inputs rows scoped by a form id or by a section record id, and one selects
 * by id. Three writers take every column as a separate positional argument, and three calls delete
 * rows by project, by a set of ids, or all of them. Each select returns a SQLDelight Query that
 * runs only when the caller executes it, for example with executeAsList or executeAsOneOrNull.
 * Because the interface extends Transacter, a caller can wrap a deleteByIds and the following
 * inserts in one transaction so they commit or roll back together.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.lib.FormInputEntityType
import net.cydalio.models.lib.FormInputKind
import org.joda.time.DateTime

interface FormSectionRecordInputsQueries : Transacter {
  fun selectActiveInputsInForm(form_id: UUID): Query<Form_section_record_inputs>

  fun selectActiveInputsInRecord(form_section_record_id: UUID): Query<Form_section_record_inputs>

  fun selectById(id: UUID): Query<Form_section_record_inputs>

  /**
   * insertOrReplace and insert share the same parameter list in the same order, so a call can
   * switch between them without moving arguments. created_at, updated_at and deleted_at may be
   * null, but device_created_at and device_updated_at are required.
   */
  fun insertOrReplace(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: org.joda.time.DateTime?,
    updated_at: org.joda.time.DateTime?,
    device_created_at: org.joda.time.DateTime,
    device_updated_at: org.joda.time.DateTime,
    deleted_at: org.joda.time.DateTime?,
    id: UUID,
    ordinal: Int,
    min_values: Int,
    max_values: Int,
    kind: FormInputKind,
    form_data_type_id: UUID?,
    entity_type: FormInputEntityType?,
    expression: String?,
    summary_expression: String?,
    form_section_record_id: UUID,
    form_template_section_record_input_id: UUID,
    default_entity_id: UUID?
  )

  fun insert(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: org.joda.time.DateTime?,
    updated_at: org.joda.time.DateTime?,
    device_created_at: org.joda.time.DateTime,
    device_updated_at: org.joda.time.DateTime,
    deleted_at: org.joda.time.DateTime?,
    id: UUID,
    ordinal: Int,
    min_values: Int,
    max_values: Int,
    kind: FormInputKind,
    form_data_type_id: UUID?,
    entity_type: FormInputEntityType?,
    expression: String?,
    summary_expression: String?,
    form_section_record_id: UUID,
    form_template_section_record_input_id: UUID,
    default_entity_id: UUID?
  )

  /**
   * update takes the same columns as insert but moves id to the very end, after default_entity_id.
   * A positional call copied from insert would therefore bind the wrong values, so pass id last or
   * use named arguments.
   */
  fun update(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: org.joda.time.DateTime?,
    updated_at: org.joda.time.DateTime?,
    device_created_at: org.joda.time.DateTime,
    device_updated_at: org.joda.time.DateTime,
    deleted_at: org.joda.time.DateTime?,
    ordinal: Int,
    min_values: Int,
    max_values: Int,
    kind: FormInputKind,
    form_data_type_id: UUID?,
    entity_type: FormInputEntityType?,
    expression: String?,
    summary_expression: String?,
    form_section_record_id: UUID,
    form_template_section_record_input_id: UUID,
    default_entity_id: UUID?,
    id: UUID
  )

  fun deleteByProjectId(project_id: UUID)

  fun deleteByIds(id: Collection<UUID>)

  fun deleteAll()
}
