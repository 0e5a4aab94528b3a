/*
 * Builds the Remote_attachments_multi_hyperlinks table adapter. One shared UUID column adapter
 * fills seven positional slots, and the ApiEvent enum adapter fills the eighth and last slot.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_attachments_multi_hyperlinks
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlink

object RemoteAttachmentMultiHyperlinkAdapter {
  /**
   * Each call returns a new Adapter, but all seven UUID slots hold the same instance passed in
   * here.
   */
  fun create(
    apiEventAdapter: EnumColumnAdapter<RemoteAttachmentMultiHyperlink.ApiEvent>,
    uuidColumnAdapter: UuidColumnAdapter,
  ) = Remote_attachments_multi_hyperlinks.Adapter(
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    apiEventAdapter,
  )
}
