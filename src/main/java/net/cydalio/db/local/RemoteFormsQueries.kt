/*
 * Declares the query methods for stored API calls about forms. Each row links an event to a form
 * id and a project, with user, batch and optional JSON columns.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteForm

interface RemoteFormsQueries : Transacter {
  fun insert(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    form_id: UUID,
    api_event: RemoteForm.ApiEvent
  )

  fun update(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    form_id: UUID,
    api_event: RemoteForm.ApiEvent,
    id: UUID
  )

  fun selectById(id: UUID): Query<Remote_forms>

  fun selectTopApiCall(): Query<Remote_forms>

  fun deleteByIds(id: Collection<UUID>)

  /**
   * deleteByProjectId removes only one project's rows, while deleteAll below empties the whole
   * table whatever the project.
   */
  fun deleteByProjectId(project_id: UUID)

  fun deleteAll()

  fun countPersistedApiCallsForLocalModelId(form_id: UUID): Query<Long>

  fun countPersistedApiCallsForProject(project_id: UUID): Query<Long>

  fun insertOrReplace(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    form_id: UUID,
    api_event: RemoteForm.ApiEvent
  )
}
