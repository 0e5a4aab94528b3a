/*
 * Records API calls for folders, each holding the folder id, the project, an api_event, the user,
 * a batch number and an optional JSON payload. deleteByProjectId clears one project's records in a
 * single call. The count per folder_id shows whether records remain for a folder.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteFolder

interface RemoteFoldersQueries : Transacter {
  fun deleteAll()

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  /**
   * Matches the record's own id, not folder_id.
   */
  fun selectById(id: UUID): Query<Remote_folders>

  fun selectTopApiCall(): Query<Remote_folders>

  fun countPersistedApiCallsForLocalModelId(folder_id: UUID): Query<Long>

  fun insert(
    id: UUID,
    folder_id: UUID,
    project_id: UUID,
    api_event: RemoteFolder.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )

  fun insertOrReplace(
    id: UUID,
    folder_id: UUID,
    project_id: UUID,
    api_event: RemoteFolder.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )

  /**
   * Takes id last, after folder_id, so positional calls must keep that order.
   */
  fun update(
    folder_id: UUID,
    project_id: UUID,
    api_event: RemoteFolder.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  )
}
