/*
 * Declares the queries on the remote_sheet_uploads rows, each holding a local sheet upload id, its
 * project, an api_event, a user, a batch number and optional JSON. Rows are written by insert or
 * insertOrReplace, read by row id or through selectTopApiCall, counted per sheet upload id, and
 * removed by id list, project or all; Transacter permits transactional grouping.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteSheetUpload

interface RemoteSheetUploadsQueries : Transacter {
  fun selectById(id: UUID): Query<Remote_sheet_uploads>

  fun selectTopApiCall(): Query<Remote_sheet_uploads>

  fun countPersistedApiCallsForLocalModelId(sheet_upload_id: UUID): Query<Long>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun insert(
    id: UUID,
    sheet_upload_id: UUID,
    project_id: UUID,
    api_event: RemoteSheetUpload.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  )

  fun insertOrReplace(
    id: UUID,
    sheet_upload_id: UUID,
    project_id: UUID,
    api_event: RemoteSheetUpload.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  )

  /**
   * Unlike insert, the row id is passed last here.
   */
  fun update(
    sheet_upload_id: UUID,
    project_id: UUID,
    api_event: RemoteSheetUpload.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
  )

  fun deleteAll()
}
