/*
 * Builds the Remote_fillable_pdf_form_attachments adapter. Four UUID slots reuse one column
 * adapter, and the ApiEvent enum adapter fills the fifth.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_fillable_pdf_form_attachments
import net.cydalio.models.remoteModels.RemoteFillablePdfFormAttachment

object RemoteFillablePdfFormAttachmentAdapter {
  /**
   * The type parameter binds the enum adapter to RemoteFillablePdfFormAttachment.ApiEvent, so an
   * adapter for another model's events will not compile here.
   */
  fun create(
    apiEventAdapter: EnumColumnAdapter<RemoteFillablePdfFormAttachment.ApiEvent>,
    uuidColumnAdapter: UuidColumnAdapter,
  ) = Remote_fillable_pdf_form_attachments.Adapter(
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    apiEventAdapter,
  )
}
