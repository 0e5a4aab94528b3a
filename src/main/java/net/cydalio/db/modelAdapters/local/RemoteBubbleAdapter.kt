/*
 * Builds the Remote_bubbles adapter. All nine UUID slots receive the same column adapter, and the
 * ApiEvent enum adapter goes last as the tenth argument.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_bubbles
import net.cydalio.models.remoteModels.RemoteBubble

object RemoteBubbleAdapter {
  /**
   * If the Adapter's UUID slots change, this list of nine must change with it.
   */
  fun create(
    apiEventAdapter: EnumColumnAdapter<RemoteBubble.ApiEvent>,
    uuidColumnAdapter: UuidColumnAdapter,
  ) = Remote_bubbles.Adapter(
    uuidColumnAdapter,
    uuidColumnAdapter,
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
