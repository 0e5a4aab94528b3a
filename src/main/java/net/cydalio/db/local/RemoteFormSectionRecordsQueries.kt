/*
 * Declares the query methods for stored API calls about form section records. Each row ties an
 * event to a record id, its form section and a project, with user, batch and optional JSON
 * columns. Rows are read back as Query objects.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteFormSectionRecord

interface RemoteFormSectionRecordsQueries : Transacter {
  fun insert(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    api_event: RemoteFormSectionRecord.ApiEvent,
    form_section_id: UUID,
    form_section_record_id: UUID
  )

  fun update(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    api_event: RemoteFormSectionRecord.ApiEvent,
    form_section_id: UUID,
    form_section_record_id: UUID,
    id: UUID
  )

  fun selectById(id: UUID): Query<Remote_form_section_records>

  fun selectTopApiCall(): Query<Remote_form_section_records>

  /**
   * deleteByIds removes every row whose id is in the given collection in one call. Wrapping it in
   * transaction { } together with other writes makes them succeed or fail together.
   */
  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun deleteAll()

  /**
   * The argument is the record id stored in form_section_record_id, not the row's own id.
   */
  fun countPersistedApiCallsForLocalModelId(form_section_record_id: UUID): Query<Long>

  fun countPersistedApiCallsForProject(project_id: UUID): Query<Long>

  fun insertOrReplace(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    api_event: RemoteFormSectionRecord.ApiEvent,
    form_section_id: UUID,
    form_section_record_id: UUID
  )
}
