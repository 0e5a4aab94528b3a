/*
 * Declares the queries on the remote_signatures rows, which hold a project, an api_event, a user,
 * a batch number, optional JSON, an optional file-to-upload id and the local signature id. Rows
 * are read by id or through selectTopApiCall, counted per signature id, written by insert,
 * insertOrReplace or update, and deleted by id list, project or all inside optional Transacter
 * transactions.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteSignature

interface RemoteSignaturesQueries : Transacter {
  fun selectById(id: UUID): Query<Remote_signatures>

  fun selectTopApiCall(): Query<Remote_signatures>

  fun countPersistedApiCallsForLocalModelId(signature_id: UUID): Query<Long>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  /**
   * signature_id sits after the nullable file_to_be_uploaded_id at the end of the list, not next
   * to id, so check the order when passing arguments by position.
   */
  fun insert(
    id: UUID,
    project_id: UUID,
    api_event: RemoteSignature.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    file_to_be_uploaded_id: UUID?,
    signature_id: UUID,
  )

  fun insertOrReplace(
    id: UUID,
    project_id: UUID,
    api_event: RemoteSignature.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    file_to_be_uploaded_id: UUID?,
    signature_id: UUID,
  )

  /**
   * Ends with signature_id and then the row id.
   */
  fun update(
    project_id: UUID,
    api_event: RemoteSignature.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    file_to_be_uploaded_id: UUID?,
    signature_id: UUID,
    id: UUID,
  )

  fun deleteAll()
}
