/*
 * Declares the query methods for stored API calls about form sections. Each row ties an event to a
 * section id, the form it belongs to and a project, and carries user, batch and optional JSON
 * columns.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteFormSection

interface RemoteFormSectionsQueries : Transacter {
  fun insert(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    form_section_id: UUID,
    form_id: UUID,
    api_event: RemoteFormSection.ApiEvent
  )

  fun update(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    form_section_id: UUID,
    form_id: UUID,
    api_event: RemoteFormSection.ApiEvent,
    id: UUID
  )

  /**
   * selectById returns a Query rather than a row. Calling executeAsOneOrNull on it gives null when
   * no row has that id, while executeAsOne throws instead.
   */
  fun selectById(id: UUID): Query<Remote_form_sections>

  fun selectTopApiCall(): Query<Remote_form_sections>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun deleteAll()

  /**
   * Counts rows by the section id column, which is separate from the row id used by selectById.
   */
  fun countPersistedApiCallsForLocalModelId(form_section_id: UUID): Query<Long>

  fun countPersistedApiCallsForProject(project_id: UUID): Query<Long>

  fun insertOrReplace(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    form_section_id: UUID,
    form_id: UUID,
    api_event: RemoteFormSection.ApiEvent
  )
}
