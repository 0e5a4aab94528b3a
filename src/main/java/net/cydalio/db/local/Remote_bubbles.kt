/*
 * Holds one row that ties a bubble, task and project together with up to five optional file or
 * attachment ids, plus an event kind, a user id, a batch number and optional JSON text. Equality,
 * hashing and printing all use every one of the thirteen properties, so two instances built from
 * identical column values are interchangeable in sets and map keys. The nested Adapter bundles the
 * converters that turn each UUID and event value to and from a String column.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteBubble

/**
 * All properties are read-only. The five UUID? ids and json_string may be null; every other
 * property must be present.
 */
class Remote_bubbles(
  val id: UUID,
  val bubble_id: UUID,
  val task_id: UUID,
  val project_id: UUID,
  val thumb_file_to_be_uploaded_id: UUID?,
  val full_file_to_be_uploaded_id: UUID?,
  val flattened_file_to_be_uploaded_id: UUID?,
  val original_file_to_be_uploaded_id: UUID?,
  val attachment_id: UUID?,
  val api_event: RemoteBubble.ApiEvent,
  val api_user_id: Long,
  val api_batch_number: Long,
  val json_string: String?
) {
  /**
   * Checks identity first, then compares each property in declaration order and returns false at
   * the first mismatch. For example, two rows that differ only in api_batch_number, 3 versus 4,
   * are unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Remote_bubbles) return false

    if (id != other.id) return false
    if (bubble_id != other.bubble_id) return false
    if (task_id != other.task_id) return false
    if (project_id != other.project_id) return false
    if (thumb_file_to_be_uploaded_id != other.thumb_file_to_be_uploaded_id) return false
    if (full_file_to_be_uploaded_id != other.full_file_to_be_uploaded_id) return false
    if (flattened_file_to_be_uploaded_id != other.flattened_file_to_be_uploaded_id) return false
    if (original_file_to_be_uploaded_id != other.original_file_to_be_uploaded_id) return false
    if (attachment_id != other.attachment_id) return false
    if (api_event != other.api_event) return false
    if (api_user_id != other.api_user_id) return false
    if (api_batch_number != other.api_batch_number) return false
    if (json_string != other.json_string) return false

    return true
  }

  /**
   * Folds the same properties that equals checks, multiplying the running value by 31 before
   * adding each next hash. A null property adds 0, so objects that are equal always get the same
   * hash, and Int overflow simply wraps.
   */
  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + bubble_id.hashCode()
    result = 31 * result + task_id.hashCode()
    result = 31 * result + project_id.hashCode()
    result = 31 * result + (thumb_file_to_be_uploaded_id?.hashCode() ?: 0)
    result = 31 * result + (full_file_to_be_uploaded_id?.hashCode() ?: 0)
    result = 31 * result + (flattened_file_to_be_uploaded_id?.hashCode() ?: 0)
    result = 31 * result + (original_file_to_be_uploaded_id?.hashCode() ?: 0)
    result = 31 * result + (attachment_id?.hashCode() ?: 0)
    result = 31 * result + api_event.hashCode()
    result = 31 * result + api_user_id.hashCode()
    result = 31 * result + api_batch_number.hashCode()
    result = 31 * result + (json_string?.hashCode() ?: 0)
    return result
  }

  /**
   * trimMargin strips each line up to its leading bar. The result is a header line, one indented
   * "name: value" line per property and a closing bracket, with nulls printed as "null".
   */
  override fun toString(): String = """
  |Remote_bubbles [
  |  id: $id
  |  bubble_id: $bubble_id
  |  task_id: $task_id
  |  project_id: $project_id
  |  thumb_file_to_be_uploaded_id: $thumb_file_to_be_uploaded_id
  |  full_file_to_be_uploaded_id: $full_file_to_be_uploaded_id
  |  flattened_file_to_be_uploaded_id: $flattened_file_to_be_uploaded_id
  |  original_file_to_be_uploaded_id: $original_file_to_be_uploaded_id
  |  attachment_id: $attachment_id
  |  api_event: $api_event
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |]
  """.trimMargin()

  /**
   * Holds one String converter for each UUID column and one for api_event. The two Long columns
   * and json_string get no adapter here.
   */
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val bubble_idAdapter: ColumnAdapter<UUID, String>,
    val task_idAdapter: ColumnAdapter<UUID, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val thumb_file_to_be_uploaded_idAdapter: ColumnAdapter<UUID, String>,
    val full_file_to_be_uploaded_idAdapter: ColumnAdapter<UUID, String>,
    val flattened_file_to_be_uploaded_idAdapter: ColumnAdapter<UUID, String>,
    val original_file_to_be_uploaded_idAdapter: ColumnAdapter<UUID, String>,
    val attachment_idAdapter: ColumnAdapter<UUID, String>,
    val api_eventAdapter: ColumnAdapter<RemoteBubble.ApiEvent, String>
  )
}
