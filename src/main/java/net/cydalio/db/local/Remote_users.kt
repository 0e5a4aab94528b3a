/*
 * Holds one remote user row as an immutable value and prints it one field per line. Its Adapter
 * groups the converters that turn the UUID ids and the RemoteUser.ApiEvent value into stored
 * strings.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteUser

data class Remote_users(
  val id: UUID,
  val user_id: Long,
  val project_id: UUID?,
  val api_event: RemoteUser.ApiEvent,
  val api_user_id: Long,
  val api_batch_number: Long,
  val json_string: String?,
  val api_auth_token_for_sign_out_call: String?,
  val api_session_id_for_sign_out_call: Long?
) {
  /**
   * Each line begins with a margin bar, so trimMargin strips the source indentation from the
   * printed text.
   */
  override fun toString(): String = """
  |Remote_users [
  |  id: $id
  |  user_id: $user_id
  |  project_id: $project_id
  |  api_event: $api_event
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |  api_auth_token_for_sign_out_call: $api_auth_token_for_sign_out_call
  |  api_session_id_for_sign_out_call: $api_session_id_for_sign_out_call
  |]
  """.trimMargin()

  /**
   * Only these three columns need a converter, and each maps its Kotlin type to a String column.
   */
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val api_eventAdapter: ColumnAdapter<RemoteUser.ApiEvent, String>
  )
}
