package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlink.ApiEvent
import net.cydalio.models.remoteModels.RemoteFillablePdfFormAttachment

/** A row of the remote_fillable_pdf_form_attachments table, columns in table order. */
data class Remote_fillable_pdf_form_attachments(
  val project_id: UUID,
  val api_user_id: Long,
  val api_batch_number: Long,
  val json_string: String?,
  val id: UUID,
  val full_file_to_be_uploaded_id: UUID?,
  val fillable_pdf_form_attachment_id: UUID,
  val api_event: RemoteFillablePdfFormAttachment.ApiEvent
) {
  class Adapter(
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val idAdapter: ColumnAdapter<UUID, String>,
    val full_file_to_be_uploaded_idAdapter: ColumnAdapter<UUID, String>,
    val fillable_pdf_form_attachment_idAdapter: ColumnAdapter<UUID, String>,
    val api_eventAdapter: ColumnAdapter<RemoteFillablePdfFormAttachment.ApiEvent, String>
  )
}
