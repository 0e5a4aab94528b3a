/*
 * Declares the query methods for stored API calls about form section record values. Each row links
 * an event to one value id, its form section record and a project. Writes and deletes can run
 * inside a transaction through the inherited Transacter.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteFormSectionRecordValue

interface RemoteFormSectionRecordValuesQueries : Transacter {
  fun insert(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    api_event: RemoteFormSectionRecordValue.ApiEvent,
    form_section_record_value_id: UUID,
    form_section_record_id: UUID
  )

  fun update(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    api_event: RemoteFormSectionRecordValue.ApiEvent,
    form_section_record_value_id: UUID,
    form_section_record_id: UUID,
    id: UUID
  )

  fun selectById(id: UUID): Query<Remote_form_section_record_values>

  /**
   * selectTopApiCall takes no filter, so it chooses its row from the whole table, not from one
   * project or record.
   */
  fun selectTopApiCall(): Query<Remote_form_section_record_values>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun deleteAll()

  /**
   * Counts are offered at two levels, per record value and per project.
   */
  fun countPersistedApiCallsForLocalModelId(form_section_record_value_id: UUID): Query<Long>

  fun countPersistedApiCallsForProject(project_id: UUID): Query<Long>

  fun insertOrReplace(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    api_event: RemoteFormSectionRecordValue.ApiEvent,
    form_section_record_value_id: UUID,
    form_section_record_id: UUID
  )
}
