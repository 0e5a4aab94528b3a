/*
 * Holds one remote task user row as an immutable value: four UUID keys, an ApiEvent, three Long
 * numbers including user_id, and optional JSON text. equals, hashCode and toString walk the same
 * nine properties in the same order, so equal rows keep equal hashes.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteTaskUser

public data class Remote_task_users(
  public val id: UUID,
  public val task_user_id: UUID,
  public val task_id: UUID,
  public val user_id: Long,
  public val project_id: UUID,
  public val api_event: RemoteTaskUser.ApiEvent,
  public val api_user_id: Long,
  public val api_batch_number: Long,
  public val json_string: String?
) {
  /**
   * Compares user_id as a plain Long alongside the UUID keys; any differing column, json_string
   * included, makes the rows unequal.
   */
  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Remote_task_users) return false
    if (id != other.id) return false
    if (task_user_id != other.task_user_id) return false
    if (task_id != other.task_id) return false
    if (user_id != other.user_id) return false
    if (project_id != other.project_id) return false
    if (api_event != other.api_event) return false
    if (api_user_id != other.api_user_id) return false
    if (api_batch_number != other.api_batch_number) return false
    if (json_string != other.json_string) return false
    return true
  }

  /**
   * Worked start: with an id hash of 5 and a task_user_id hash of 2, result is 31*5+2 = 157 before
   * task_id is folded in; json_string adds 0 when null.
   */
  public override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + task_user_id.hashCode()
    result = 31 * result + task_id.hashCode()
    result = 31 * result + user_id.hashCode()
    result = 31 * result + project_id.hashCode()
    result = 31 * result + api_event.hashCode()
    result = 31 * result + api_user_id.hashCode()
    result = 31 * result + api_batch_number.hashCode()
    result = 31 * result + (json_string?.hashCode() ?: 0)
    return result
  }

  public override fun toString(): String = """
  |Remote_task_users [
  |  id: $id
  |  task_user_id: $task_user_id
  |  task_id: $task_id
  |  user_id: $user_id
  |  project_id: $project_id
  |  api_event: $api_event
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |]
  """.trimMargin()

  /**
   * Only the four UUID columns and the ApiEvent get an adapter; user_id, api_user_id and
   * api_batch_number are Long and need no conversion, so none is listed for them.
   */
  public class Adapter(
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val task_user_idAdapter: ColumnAdapter<UUID, String>,
    public val task_idAdapter: ColumnAdapter<UUID, String>,
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val api_eventAdapter: ColumnAdapter<RemoteTaskUser.ApiEvent, String>
  )
}
