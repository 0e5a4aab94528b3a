/*
 * Declares typed access to stored form template statuses. Rows are selected by id, through
 * selectStatusOfFormWithId, as a top status for a template, or as the list for a template. Each
 * row has a name, an ordinal, an is_editable flag, an optional owner and two required
 * ProjectUserRole values. Selects return SQLDelight Query objects that run only when executed, and
 * writes can be grouped with the inherited transaction call.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime

interface FormTemplateFormStatusesQueries : Transacter {
  fun selectById(id: UUID): Query<Form_template_form_statuses>

  /**
   * The single parameter is named id, and the result rows are Form_template_form_statuses. Callers
   * usually read it with executeAsOneOrNull when at most one row is expected.
   */
  fun selectStatusOfFormWithId(id: UUID): Query<Form_template_form_statuses>

  fun selectTopStatusForFormTemplateWithId(form_template_id: UUID):
      Query<Form_template_form_statuses>

  fun selectActiveStatusesForFormTemplateWithId(form_template_id: UUID):
      Query<Form_template_form_statuses>

  /**
   * owner_user_id is the only nullable id in the row. role_to_bring_form_into_status and
   * role_to_take_form_out_of_status must both be supplied, and passing them swapped compiles fine
   * because both share the ProjectUserRole type.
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
    name: String,
    ordinal: Int,
    is_editable: Boolean,
    owner_user_id: Long?,
    form_template_id: UUID,
    role_to_bring_form_into_status: ProjectUserRole,
    role_to_take_form_out_of_status: ProjectUserRole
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
    name: String,
    ordinal: Int,
    is_editable: Boolean,
    owner_user_id: Long?,
    form_template_id: UUID,
    role_to_bring_form_into_status: ProjectUserRole,
    role_to_take_form_out_of_status: ProjectUserRole
  )

  /**
   * id moves to the end, after role_to_take_form_out_of_status. The two role arguments keep the
   * same order as in insert.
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
    name: String,
    ordinal: Int,
    is_editable: Boolean,
    owner_user_id: Long?,
    form_template_id: UUID,
    role_to_bring_form_into_status: ProjectUserRole,
    role_to_take_form_out_of_status: ProjectUserRole,
    id: UUID
  )

  fun deleteByProjectId(project_id: UUID)

  fun deleteByIds(id: Collection<UUID>)

  fun deleteAll()
}
