/*
 * Builds the Remote_attachments_multi_hyperlink_markups adapter. Four UUID slots share one column
 * adapter, and the ApiEvent enum adapter fills the fifth.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_attachments_multi_hyperlink_markups
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlinkMarkup

object RemoteAttachmentMultiHyperlinkMarkupsAdapter {
  /**
   * Unlike the other factories here, this one takes the UUID adapter first, so positional callers
   * must pass it before the enum adapter.
   */
  fun create(
    uuidColumnAdapter: UuidColumnAdapter,
    apiEventAdapter: EnumColumnAdapter<RemoteAttachmentMultiHyperlinkMarkup.ApiEvent>,
  ) = Remote_attachments_multi_hyperlink_markups.Adapter(
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    apiEventAdapter,
  )
}
