/*
 * Builds the Remote_entity_taggings adapter. Five UUID slots share one column adapter, and the
 * ApiEvent enum adapter is the sixth argument.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_entity_taggings
import net.cydalio.models.remoteModels.RemoteEntityTagging

object RemoteEntityTaggingAdapter {
  /**
   * Every UUID slot receives the same adapter instance.
   */
  fun create(
    apiEventAdapter: EnumColumnAdapter<RemoteEntityTagging.ApiEvent>,
    uuidColumnAdapter: UuidColumnAdapter,
  ) = Remote_entity_taggings.Adapter(
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    uuidColumnAdapter,
    apiEventAdapter,
  )
}
