/*
 * Declares the queries on the remote_users rows, which key a numeric user id to an optional
 * project, an api_event, the acting user, a batch number, optional JSON and two optional sign-out
 * values. Rows are written by insert, insertOrReplace or update, read by id or through
 * selectTopApiCall, counted per user id, and deleted by id list, project or all.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteUser

interface RemoteUsersQueries : Transacter {
  fun selectById(id: UUID): Query<Remote_users>

  fun selectTopApiCall(): Query<Remote_users>

  /**
   * The local model key is a Long user id here, not a UUID.
   */
  fun countPersistedApiCallsForLocalModelId(user_id: Long): Query<Long>

  fun deleteByIds(id: Collection<UUID>)

  /**
   * project_id is nullable, matching the nullable project_id column passed to insert.
   */
  fun deleteByProjectId(project_id: UUID?)

  fun insert(
    id: UUID,
    user_id: Long,
    project_id: UUID?,
    api_event: RemoteUser.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    api_auth_token_for_sign_out_call: String?,
    api_session_id_for_sign_out_call: Long?,
  )

  fun insertOrReplace(
    id: UUID,
    user_id: Long,
    project_id: UUID?,
    api_event: RemoteUser.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    api_auth_token_for_sign_out_call: String?,
    api_session_id_for_sign_out_call: Long?,
  )

  /**
   * The row id is last, after the two sign-out values.
   */
  fun update(
    user_id: Long,
    project_id: UUID?,
    api_event: RemoteUser.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    api_auth_token_for_sign_out_call: String?,
    api_session_id_for_sign_out_call: Long?,
    id: UUID,
  )

  fun deleteAll()
}
