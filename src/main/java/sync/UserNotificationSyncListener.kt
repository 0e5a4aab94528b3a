/*
 * Names a PersistedCallStore specialised to RemoteUserNotification records and adds no members.
 */
package sync

import net.cydalio.models.remoteModels.RemoteUserNotification

interface UserNotificationSyncListener : PersistedCallStore<RemoteUserNotification>
