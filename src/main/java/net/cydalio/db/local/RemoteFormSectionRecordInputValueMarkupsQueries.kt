/*
 * Declares the query methods for stored API calls about markups on form section record input
 * values. Each row names the markup, its input value, the project and the event, along with user,
 * batch and optional JSON columns. Rows are added, updated, replaced, read as Query objects and
 * deleted by id, by project or all together.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValueMarkup

interface RemoteFormSectionRecordInputValueMarkupsQueries : Transacter {
  fun insert(
    id: UUID,
    form_section_record_input_value_markup_id: UUID,
    form_section_record_input_value_id: UUID,
    project_id: UUID,
    api_event: RemoteFormSectionRecordInputValueMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )

  /**
   * update expects id as its final argument, whereas insert expects it first, so the two argument
   * orders are not interchangeable.
   */
  fun update(
    form_section_record_input_value_markup_id: UUID,
    form_section_record_input_value_id: UUID,
    project_id: UUID,
    api_event: RemoteFormSectionRecordInputValueMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  )

  fun selectById(id: UUID): Query<Remote_form_section_record_input_value_markups>

  fun selectTopApiCall(): Query<Remote_form_section_record_input_value_markups>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun deleteAll()

  /**
   * This interface offers only the per-markup count and has no per-project count.
   */
  fun countPersistedApiCallsForLocalModelId(form_section_record_input_value_markup_id: UUID):
      Query<Long>

  fun insertOrReplace(
    id: UUID,
    form_section_record_input_value_markup_id: UUID,
    form_section_record_input_value_id: UUID,
    project_id: UUID,
    api_event: RemoteFormSectionRecordInputValueMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )
}
