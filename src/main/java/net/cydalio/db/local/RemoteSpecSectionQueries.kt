/*
 * Declares the queries on the remote_spec_sections rows, each holding a local spec id, its
 * project, an optional full-file upload id, an api_event, a user, a batch number and optional
 * JSON. Rows are written by insert, insertOrReplace or update, read by id or through
 * selectTopApiCall, counted per spec id, and deleted by id list, project or all, with Transacter
 * for grouping.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteSpecSection

interface RemoteSpecSectionQueries : Transacter {
  fun selectById(id: UUID): Query<Remote_spec_sections>

  fun selectTopApiCall(): Query<Remote_spec_sections>

  fun countPersistedApiCallsForLocalModelId(spec_id: UUID): Query<Long>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  /**
   * full_file_to_be_uploaded_id may be null; spec_id and project_id may not.
   */
  fun insert(
    id: UUID,
    spec_id: UUID,
    project_id: UUID,
    full_file_to_be_uploaded_id: UUID?,
    api_event: RemoteSpecSection.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  )

  fun insertOrReplace(
    id: UUID,
    spec_id: UUID,
    project_id: UUID,
    full_file_to_be_uploaded_id: UUID?,
    api_event: RemoteSpecSection.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  )

  /**
   * The row id is taken last, after json_string.
   */
  fun update(
    spec_id: UUID,
    project_id: UUID,
    full_file_to_be_uploaded_id: UUID?,
    api_event: RemoteSpecSection.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
  )

  fun deleteAll()
}
