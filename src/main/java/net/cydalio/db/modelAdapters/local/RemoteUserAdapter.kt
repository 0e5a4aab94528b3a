/*
 * Builds a Remote_users.Adapter with just two UUID columns, id and project_id, plus the RemoteUser
 * ApiEvent adapter for api_event.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_users
import net.cydalio.models.remoteModels.RemoteUser

object RemoteUserAdapter {
  /**
   * Both ID columns get the same adapter instance.
   */
  fun create(apiEventAdapter: EnumColumnAdapter<RemoteUser.ApiEvent>, uuidColumnAdapter: UuidColumnAdapter) = Remote_users.Adapter(
    idAdapter = uuidColumnAdapter,
    project_idAdapter = uuidColumnAdapter,
    api_eventAdapter = apiEventAdapter
  )
}
