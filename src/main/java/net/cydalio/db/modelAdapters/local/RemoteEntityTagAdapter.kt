/*
 * Builds the Remote_entity_tags adapter. Three UUID slots share one column adapter, and the
 * ApiEvent enum adapter takes the fourth and last slot.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_entity_tags
import net.cydalio.models.remoteModels.RemoteEntityTag

object RemoteEntityTagAdapter {
  fun create(
    apiEventAdapter: EnumColumnAdapter<RemoteEntityTag.ApiEvent>,
    uuidColumnAdapter: UuidColumnAdapter,
  ) = Remote_entity_tags.Adapter(
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    apiEventAdapter,
  )
}
