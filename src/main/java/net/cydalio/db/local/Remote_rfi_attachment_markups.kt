/*
 * Holds one row of remote RFI attachment markup data, keyed by four UUIDs, plus an ApiEvent, a
 * user id, a batch number and a nullable JSON payload. Its Adapter groups one ColumnAdapter per
 * UUID column and one for the ApiEvent, each mapping to String; api_user_id, api_batch_number and
 * json_string have no adapter here.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteRfiAttachmentMarkup

public data class Remote_rfi_attachment_markups(
  public val id: UUID,
  public val rfi_attachment_markup_id: UUID,
  public val rfi_attachment_id: UUID,
  public val project_id: UUID,
  public val api_event: RemoteRfiAttachmentMarkup.ApiEvent,
  public val api_user_id: Long,
  public val api_batch_number: Long,
  public val json_string: String?
) {
  /**
   * When json_string is null, string templating prints it as the text null.
   */
  public override fun toString(): String = """
  |Remote_rfi_attachment_markups [
  |  id: $id
  |  rfi_attachment_markup_id: $rfi_attachment_markup_id
  |  rfi_attachment_id: $rfi_attachment_id
  |  project_id: $project_id
  |  api_event: $api_event
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |]
  """.trimMargin()

  public class Adapter(
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val rfi_attachment_markup_idAdapter: ColumnAdapter<UUID, String>,
    public val rfi_attachment_idAdapter: ColumnAdapter<UUID, String>,
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val api_eventAdapter: ColumnAdapter<RemoteRfiAttachmentMarkup.ApiEvent, String>
  )
}
