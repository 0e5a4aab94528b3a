/*
 * Builds a Remote_task_users.Adapter. The UUID adapter passed in covers its four ID columns, and
 * the RemoteTaskUser ApiEvent enum adapter covers api_event.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_task_users
import net.cydalio.models.remoteModels.RemoteTaskUser

object RemoteTaskUserAdapter {
  /**
   * Passing a different UUID adapter changes the handling of all four ID columns at once.
   */
  fun create(apiEventAdapter: EnumColumnAdapter<RemoteTaskUser.ApiEvent>, uuidColumnAdapter: UuidColumnAdapter) = Remote_task_users.Adapter(
    idAdapter = uuidColumnAdapter,
    task_user_idAdapter = uuidColumnAdapter,
    task_idAdapter = uuidColumnAdapter,
    project_idAdapter = uuidColumnAdapter,
    api_eventAdapter = apiEventAdapter
  )
}
