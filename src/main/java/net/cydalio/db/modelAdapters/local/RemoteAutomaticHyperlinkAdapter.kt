/*
 * Builds the Remote_automatic_hyperlinks adapter. Three UUID slots share one column adapter,
 * followed by the ApiEvent enum adapter in the fourth slot.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_automatic_hyperlinks
import net.cydalio.models.remoteModels.RemoteAutomaticHyperlink

object RemoteAutomaticHyperlinkAdapter {
  /**
   * Arguments are positional, so their order must follow the Adapter constructor's parameter
   * order.
   */
  fun create(
    apiEventAdapter: EnumColumnAdapter<RemoteAutomaticHyperlink.ApiEvent>,
    uuidColumnAdapter: UuidColumnAdapter,
  ) = Remote_automatic_hyperlinks.Adapter(
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    apiEventAdapter,
  )
}
