/*
 * Declares the statements for markup rows attached to one form section record input value. Each
 * row holds a GeoData value along with creator and editor user ids and the usual timestamps. Reads
 * return rows by input value or by id, or a count, and writes take each column separately within
 * the Transacter this extends.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import net.cydalio.models.lib.GeoData
import org.joda.time.DateTime
import java.util.UUID

interface FormSectionRecordInputValueMarkupsQueries : Transacter {
  fun selectActiveFormSectionRecordInputValueMarkupsByFormSectionRecordInputValueId(form_section_record_input_value_id: UUID):
      Query<Form_section_record_input_value_markups>

  fun selectById(id: UUID): Query<Form_section_record_input_value_markups>

  /**
   * Returns Query<Long> rather than rows, so the caller reads a single number, for example with
   * executeAsOne.
   */
  fun countMarkupsByFormSectionRecordInputValueId(form_section_record_input_value_id:
      UUID): Query<Long>

  /**
   * geo_data is not nullable, so a markup row cannot be stored without it.
   */
  fun insert(
    id: UUID,
    project_id: UUID,
    form_section_record_input_value_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    geo_data: GeoData,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime?,
    updated_at: DateTime?
  )

  fun insertOrReplace(
    id: UUID,
    project_id: UUID,
    form_section_record_input_value_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    geo_data: GeoData,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime?,
    updated_at: DateTime?
  )

  /**
   * Keeps insert's column order, except that id moves to the end, after all the values being
   * written.
   */
  fun update(
    project_id: UUID,
    form_section_record_input_value_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    geo_data: GeoData,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime?,
    updated_at: DateTime?,
    id: UUID
  )

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun deleteAll()
}
