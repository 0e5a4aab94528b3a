/*
 * Declares typed access to stored form template sections. It offers select by id, writers with a
 * required name, an optional description and an optional summary_expression, deletes, and a select
 * of sections for a form template. Selects return SQLDelight Query objects that run only when
 * executed.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import org.joda.time.DateTime

interface FormTemplateSectionsQueries : Transacter {
  fun selectById(id: UUID): Query<Form_template_sections>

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
    description: String?,
    ordinal: Int,
    form_template_id: UUID,
    summary_expression: String?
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
    description: String?,
    ordinal: Int,
    form_template_id: UUID,
    summary_expression: String?
  )

  /**
   * id is the final argument here, after summary_expression, while insert takes it right after
   * deleted_at.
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
    description: String?,
    ordinal: Int,
    form_template_id: UUID,
    summary_expression: String?,
    id: UUID
  )

  fun deleteByProjectId(project_id: UUID)

  fun deleteByIds(id: Collection<UUID>)

  fun deleteAll()

  /**
   * The result type is Query<Form_template_sections>, one row per section, filtered by the
   * form_template_id argument.
   */
  fun findActiveFormTemplatesIn(form_template_id: UUID): Query<Form_template_sections>
}
