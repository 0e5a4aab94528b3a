/*
 * Builds a Remote_user_notifications.Adapter from three adapters supplied by the caller. One UUID
 * adapter is shared by id, project_id and notification_id, an enum adapter handles api_event, and
 * a TargetBackendId enum adapter handles region_id.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_user_notifications
import net.cydalio.models.TargetBackendId
import net.cydalio.models.remoteModels.RemoteUserNotification

object RemoteUserNotificationAdapter {
  /**
   * regionIdAdapter must be typed to TargetBackendId; it cannot be the ApiEvent adapter, because
   * the type parameters differ.
   */
  fun create(
    apiEventAdapter: EnumColumnAdapter<RemoteUserNotification.ApiEvent>,
    uuidColumnAdapter: UuidColumnAdapter,
    regionIdAdapter: EnumColumnAdapter<TargetBackendId>
  ) = Remote_user_notifications.Adapter(
    idAdapter = uuidColumnAdapter,
    project_idAdapter = uuidColumnAdapter,
    region_idAdapter = regionIdAdapter,
    api_eventAdapter = apiEventAdapter,
    notification_idAdapter = uuidColumnAdapter
  )
}
