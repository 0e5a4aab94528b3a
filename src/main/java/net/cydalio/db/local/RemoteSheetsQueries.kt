/*
 * Declares the queries on the remote_sheets rows, each storing a local sheet id with its project,
 * an api_event, a user, a batch number and optional JSON. Reads return Query objects that run when
 * executed, writes go through insert, insertOrReplace or update, and deletes work by id list,
 * project or all; Transacter lets callers wrap several calls in one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteSheet

interface RemoteSheetsQueries : Transacter {
  fun selectById(id: UUID): Query<Remote_sheets>

  fun selectTopApiCall(): Query<Remote_sheets>

  fun countPersistedApiCallsForLocalModelId(sheet_id: UUID): Query<Long>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun insert(
    id: UUID,
    sheet_id: UUID,
    project_id: UUID,
    api_event: RemoteSheet.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  )

  fun insertOrReplace(
    id: UUID,
    sheet_id: UUID,
    project_id: UUID,
    api_event: RemoteSheet.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  )

  /**
   * The row id is the final argument here, after json_string.
   */
  fun update(
    sheet_id: UUID,
    project_id: UUID,
    api_event: RemoteSheet.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
  )

  fun deleteAll()
}
