/*
 * Declares the query methods for stored API calls about form section record inputs. Each row ties
 * an event to one input id, its form section record and a project, with user, batch and optional
 * JSON columns. Rows are written, read as Query objects and deleted by id, by project or entirely.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInput

interface RemoteFormSectionRecordInputsQueries : Transacter {
  fun insert(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    api_event: RemoteFormSectionRecordInput.ApiEvent,
    form_section_record_input_id: UUID,
    form_section_record_id: UUID
  )

  /**
   * update places id last, after the event and both record ids, while insert places id in the
   * middle, between json_string and api_event.
   */
  fun update(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    api_event: RemoteFormSectionRecordInput.ApiEvent,
    form_section_record_input_id: UUID,
    form_section_record_id: UUID,
    id: UUID
  )

  fun selectById(id: UUID): Query<Remote_form_section_record_inputs>

  fun selectTopApiCall(): Query<Remote_form_section_record_inputs>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun deleteAll()

  /**
   * The input id counted here is the same value insert stores in form_section_record_input_id.
   */
  fun countPersistedApiCallsForLocalModelId(form_section_record_input_id: UUID): Query<Long>

  fun countPersistedApiCallsForProject(project_id: UUID): Query<Long>

  fun insertOrReplace(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    api_event: RemoteFormSectionRecordInput.ApiEvent,
    form_section_record_input_id: UUID,
    form_section_record_id: UUID
  )
}
