/*
 * Builds the Remote_bubble_markups adapter, passing one shared UUID column adapter to four slots
 * and the ApiEvent enum adapter to the fifth.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_bubble_markups
import net.cydalio.models.remoteModels.RemoteBubbleMarkup

object RemoteBubbleMarkupAdapter {
  /**
   * Each call returns a fresh Adapter, and only the two given column adapters are reused.
   */
  fun create(
    apiEventAdapter: EnumColumnAdapter<RemoteBubbleMarkup.ApiEvent>,
    uuidColumnAdapter: UuidColumnAdapter,
  ) = Remote_bubble_markups.Adapter(
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    apiEventAdapter,
  )
}
