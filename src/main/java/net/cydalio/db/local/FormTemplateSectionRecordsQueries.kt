/*
 * Declares typed access to stored form template section records. It offers a select of rows for a
 * form template, a select by id, three writers and three deletes. Each row carries a nullable
 * name, an ordinal, min_values and max_values, and its form_template_section_id. As with the
 * sibling interfaces, selects are lazy Query objects and writes can share one Transacter
 * transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import org.joda.time.DateTime

interface FormTemplateSectionRecordsQueries : Transacter {
  fun selectActiveFormTemplateSectionRecordsIn(form_template_id: UUID):
      Query<Form_template_section_records>

  fun selectById(id: UUID): Query<Form_template_section_records>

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
    name: String?,
    ordinal: Int,
    min_values: Int,
    max_values: Int,
    form_template_section_id: UUID
  )

  /**
   * update puts id after form_template_section_id, at the end, whereas insert takes it after
   * deleted_at. Named arguments keep the two call shapes from being confused.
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
    form_template_section_id: UUID,
    id: UUID
  )

  fun deleteByProjectId(project_id: UUID)

  fun deleteByIds(id: Collection<UUID>)

  fun deleteAll()
}
