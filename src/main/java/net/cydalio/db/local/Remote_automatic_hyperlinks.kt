/*
 * Holds one remote automatic hyperlink row. Its Adapter bundles the SQLDelight ColumnAdapters that
 * convert the UUID and ApiEvent fields to and from stored strings.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.remoteModels.RemoteAutomaticHyperlink
import java.util.UUID

data class Remote_automatic_hyperlinks (
  val id: UUID,
  val automatic_hyperlink_id: UUID,
  val project_id: UUID,
  val api_event: RemoteAutomaticHyperlink.ApiEvent,
  val api_user_id: Long,
  val api_batch_number: Long
) {
  /**
   * trimMargin strips each line's indent up to the pipe, so every field prints on its own line.
   */
  override fun toString(): String = """
  |Remote_automatic_hyperlinks [
  |  id: $id
  |  automatic_hyperlink_id: $automatic_hyperlink_id
  |  project_id: $project_id
  |  api_event: $api_event
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |]
  """.trimMargin()

  /**
   * The two Long fields have no adapter here, so only the UUID and ApiEvent fields are mapped to
   * String.
   */
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val automatic_hyperlink_idAdapter: ColumnAdapter<UUID, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val api_eventAdapter: ColumnAdapter<RemoteAutomaticHyperlink.ApiEvent, String>
  )
}
