/*
 * Builds the Remote_floorplans adapter. Three UUID slots share one column adapter, and the
 * ApiEvent enum adapter takes the fourth and last slot.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_floorplans
import net.cydalio.models.remoteModels.RemoteFloorplan

object RemoteFloorplanAdapter {
  /**
   * The arguments are positional and follow the Adapter constructor's order.
   */
  fun create(
    apiEventAdapter: EnumColumnAdapter<RemoteFloorplan.ApiEvent>,
    uuidColumnAdapter: UuidColumnAdapter,
  ) = Remote_floorplans.Adapter(
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    apiEventAdapter,
  )
}
