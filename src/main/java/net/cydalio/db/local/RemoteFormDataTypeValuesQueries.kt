/*
 * Declares reads and writes for stored API calls about form data type values. Each row links an
 * event to one value id and a project, and carries an optional JSON payload. Writes can be grouped
 * through the inherited Transacter.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteFormDataTypeValue
import net.cydalio.models.remoteModels.RemoteFormDataTypeValue.ApiEvent

interface RemoteFormDataTypeValuesQueries : Transacter {
  fun insert(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    api_event: ApiEvent,
    form_data_type_value_id: UUID
  )

  fun update(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    api_event: ApiEvent,
    form_data_type_value_id: UUID,
    id: UUID
  )

  fun selectById(id: UUID): Query<Remote_form_data_type_values>

  fun selectTopApiCall(): Query<Remote_form_data_type_values>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun deleteAll()

  /**
   * Both count methods return Query<Long>, so no number exists until the query is executed, for
   * example with executeAsOne. This one counts rows for a single value, and the next counts rows
   * for a whole project.
   */
  fun countPersistedApiCallsForLocalModelId(form_data_type_value_id: UUID): Query<Long>

  fun countPersistedApiCallsForProject(project_id: UUID): Query<Long>

  fun insertOrReplace(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    api_event: ApiEvent,
    form_data_type_value_id: UUID
  )
}
