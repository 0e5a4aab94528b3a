/*
 * Soft-deletes a user notification locally and queues a DELETE RemoteUserNotification row for it,
 * both in one transaction. It then marks the notification table changed and the remote table
 * updated. The project for the remote row comes from the notification's data, not from the
 * notification itself.
 */
package app.sync

import events.NotificationSync
import events.SyncChange
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.models.UserNotification
import net.cydalio.models.remoteModels.RemoteUserNotification
import org.joda.time.DateTime
import java.util.UUID

/**
 * USAGE: Writes user notification changes to local storage
 */
class UserNotificationSyncWriter(
    private val database: Database,
    private val userNotificationDao: Dao<UserNotification, UUID>,
    private val remoteUserNotificationDao: Dao<RemoteUserNotification, UUID>
) {

    companion object {
        /**
         * Takes projectId as a separate argument because the caller reads it from the
         * notification's data. Region comes from the notification, and the random id makes each
         * call a new queued row.
         */
        private fun createRemoteNotification(
            notification: UserNotification,
            newData: SyncChange,
            apiEvent: RemoteUserNotification.ApiEvent,
            jsonString: String?,
            projectId: UUID
        ): RemoteUserNotification = RemoteUserNotification(
            id = UUID.randomUUID(),
            apiUserId = newData.apiUserId,
            apiBatchNumber = newData.apiBatchNumber,
            jsonString = jsonString,
            notificationId = notification.id,
            regionId = notification.regionId,
            apiEvent = apiEvent,
            projectId = projectId
        )
    }

    fun applyChange(newData: NotificationSync, eventsAccumulator: TableEventsAccumulator) {
        when (newData) {
            is NotificationSync.Notification2 -> {
                val notification = newData.userNotification
                val data = notification.data
                // Notifications without data carry no project and are skipped
                if (data != null) {
                    // The DELETE event has no JSON body and takes its project from data.
                    val remoteNotification = createRemoteNotification(
                            notification = notification,
                            newData = newData,
                            apiEvent = RemoteUserNotification.ApiEvent.DELETE,
                            jsonString = null,
                            projectId = data.projectId
                    )
                    database.executeInTransaction {
                        // One timestamp serves as both updatedAt and deletedAt, keeping them equal
                        // on the soft-deleted row.
                        val updatedAt = DateTime.now()
                        userNotificationDao.update(notification.copy(
                                updatedAt = updatedAt,
                                deletedAt = updatedAt
                        ))
                        remoteUserNotificationDao.insert(remoteNotification)
                    }
                }
            }
        }

            // Uses markTableChanged with no project, unlike the other writers, since no project is
            // passed at this point.
            eventsAccumulator.markTableChanged(userNotificationDao.tableName)
            eventsAccumulator.markTableUpdated(remoteUserNotificationDao.tableName)
    }
}
