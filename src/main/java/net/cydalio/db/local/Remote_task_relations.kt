/*
 * Holds one remote task relation row as an immutable value: five UUID keys, an ApiEvent, two Long
 * numbers and optional JSON text. Equality, hashing and printing cover the same nine properties,
 * so rows are equal only when every column matches. The nested Adapter carries the ColumnAdapter
 * pairs that turn each UUID and the ApiEvent into String column values and back, while the Long
 * and String columns have no adapter.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteTaskRelation

public data class Remote_task_relations(
  public val id: UUID,
  public val task_relation_id: UUID,
  public val task_1_id: UUID,
  public val task_2_id: UUID,
  public val project_id: UUID,
  public val api_event: RemoteTaskRelation.ApiEvent,
  public val api_user_id: Long,
  public val api_batch_number: Long,
  public val json_string: String?
) {
  /**
   * Checks identity first, then each property in declaration order, and stops at the first
   * mismatch; a null json_string matches only another null.
   */
  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Remote_task_relations) return false
    if (id != other.id) return false
    if (task_relation_id != other.task_relation_id) return false
    if (task_1_id != other.task_1_id) return false
    if (task_2_id != other.task_2_id) return false
    if (project_id != other.project_id) return false
    if (api_event != other.api_event) return false
    if (api_user_id != other.api_user_id) return false
    if (api_batch_number != other.api_batch_number) return false
    if (json_string != other.json_string) return false
    return true
  }

  /**
   * Folds the properties with multiplier 31 in the same order equals checks them, so equal rows
   * hash equally; Int overflow wraps silently, and a null json_string adds 0.
   */
  public override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + task_relation_id.hashCode()
    result = 31 * result + task_1_id.hashCode()
    result = 31 * result + task_2_id.hashCode()
    result = 31 * result + project_id.hashCode()
    result = 31 * result + api_event.hashCode()
    result = 31 * result + api_user_id.hashCode()
    result = 31 * result + api_batch_number.hashCode()
    result = 31 * result + (json_string?.hashCode() ?: 0)
    return result
  }

  /**
   * trimMargin strips everything up to each leading bar, which leaves one line per property; a
   * null json_string prints as null.
   */
  public override fun toString(): String = """
  |Remote_task_relations [
  |  id: $id
  |  task_relation_id: $task_relation_id
  |  task_1_id: $task_1_id
  |  task_2_id: $task_2_id
  |  project_id: $project_id
  |  api_event: $api_event
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |]
  """.trimMargin()

  public class Adapter(
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val task_relation_idAdapter: ColumnAdapter<UUID, String>,
    public val task_1_idAdapter: ColumnAdapter<UUID, String>,
    public val task_2_idAdapter: ColumnAdapter<UUID, String>,
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val api_eventAdapter: ColumnAdapter<RemoteTaskRelation.ApiEvent, String>
  )
}
