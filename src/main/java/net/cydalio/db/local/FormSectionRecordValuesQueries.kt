/*
 * Declares typed access to stored form section record values. Each row carries only the shared
 * audit columns, an ordinal and the owning form_section_record_id. The selects return lazy
 * SQLDelight Query objects, and the writers and deletes run in the caller's transaction when they
 * are wrapped in the inherited Transacter.transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import org.joda.time.DateTime

interface FormSectionRecordValuesQueries : Transacter {
  fun selectActiveRecordValuesWithLastOrdinalInRecord(form_section_record_id: UUID): Query<Form_section_record_values>

  fun selectById(id: UUID): Query<Form_section_record_values>

  fun selectActiveRecordValuesInForm(form_id: UUID): Query<Form_section_record_values>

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
    form_section_record_id: UUID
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
    form_section_record_id: UUID
  )

  /**
   * id comes last here, after form_section_record_id, while insert takes it right after
   * deleted_at. Keep that order in positional calls.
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
    form_section_record_id: UUID,
    id: UUID
  )

  fun deleteByProjectId(project_id: UUID)

  fun deleteByIds(id: Collection<UUID>)

  fun deleteAll()
}
