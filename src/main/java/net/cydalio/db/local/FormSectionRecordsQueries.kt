/*
 * Declares typed access to stored form section records. Rows are selected by form id or by id, and
 * each row links a form_section_id to a form_template_section_record_id and holds a nullable name,
 * an ordinal and min_values and max_values. Writes and deletes can be grouped through the
 * inherited Transacter so that related changes commit or roll back as one.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import org.joda.time.DateTime

interface FormSectionRecordsQueries : Transacter {
  fun selectActiveRecordsByFormId(form_id: UUID): Query<Form_section_records>

  fun selectById(id: UUID): Query<Form_section_records>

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
    name: String?,
    ordinal: Int,
    min_values: Int,
    max_values: Int,
    form_section_id: UUID,
    form_template_section_record_id: UUID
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
    name: String?,
    ordinal: Int,
    min_values: Int,
    max_values: Int,
    form_section_id: UUID,
    form_template_section_record_id: UUID
  )

  /**
   * update drops id from its leading position and takes it as the final argument, after
   * form_template_section_record_id. Every other column is bound in insert order, so only the id
   * position differs.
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
    name: String?,
    ordinal: Int,
    min_values: Int,
    max_values: Int,
    form_section_id: UUID,
    form_template_section_record_id: UUID,
    id: UUID
  )

  fun deleteByProjectId(project_id: UUID)

  fun deleteByIds(id: Collection<UUID>)

  fun deleteAll()
}
