/*
 * Declares typed access to stored form sections. It offers one select by form id, one by id, and
 * row writers whose name is required and whose description may be null. Each section row points to
 * both a form_id and a form_template_section_id. Selects return lazy SQLDelight Query objects, and
 * the Transacter parent lets callers batch writes.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import org.joda.time.DateTime

interface FormSectionsQueries : Transacter {
  fun selectActiveSectionsByFormId(form_id: UUID): Query<Form_sections>

  fun selectById(id: UUID): Query<Form_sections>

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
    form_id: UUID,
    form_template_section_id: UUID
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
    form_id: UUID,
    form_template_section_id: UUID
  )

  /**
   * id is the last parameter, after form_template_section_id, unlike insert where it follows
   * deleted_at. Use named arguments when editing calls.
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
    form_id: UUID,
    form_template_section_id: UUID,
    id: UUID
  )

  fun deleteByProjectId(project_id: UUID)

  fun deleteByIds(id: Collection<UUID>)

  fun deleteAll()
}
