/*
 * Builds the Remote_folders adapter. Three UUID slots share one column adapter, and the ApiEvent
 * enum adapter takes the fourth and last slot.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_folders
import net.cydalio.models.remoteModels.RemoteFolder

object RemoteFolderAdapter {
  /**
   * The arguments are positional and follow the Adapter constructor's order.
   */
  fun create(
    apiEventAdapter: EnumColumnAdapter<RemoteFolder.ApiEvent>,
    uuidColumnAdapter: UuidColumnAdapter,
  ) = Remote_folders.Adapter(
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    apiEventAdapter,
  )
}
