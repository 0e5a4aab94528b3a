/*
 * Holds one remote bubble markup row, linking a markup to a bubble and a project with an ApiEvent,
 * user id, batch number and optional JSON text. Its Adapter maps the UUID and ApiEvent fields to
 * stored strings.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.remoteModels.RemoteBubbleMarkup
import java.util.UUID

data class Remote_bubble_markups (
  val id: UUID,
  val bubble_markup_id: UUID,
  val bubble_id: UUID,
  val project_id: UUID,
  val api_event: RemoteBubbleMarkup.ApiEvent,
  val api_user_id: Long,
  val api_batch_number: Long,
  val json_string: String?
) {
  /**
   * json_string is nullable, so this text shows the literal null when it is absent.
   */
  override fun toString(): String = """
  |Remote_bubble_markups [
  |  id: $id
  |  bubble_markup_id: $bubble_markup_id
  |  bubble_id: $bubble_id
  |  project_id: $project_id
  |  api_event: $api_event
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |]
  """.trimMargin()

  /**
   * json_string is already a String and has no adapter here, just like the Long fields.
   */
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val bubble_markup_idAdapter: ColumnAdapter<UUID, String>,
    val bubble_idAdapter: ColumnAdapter<UUID, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val api_eventAdapter: ColumnAdapter<RemoteBubbleMarkup.ApiEvent, String>
  )
}
