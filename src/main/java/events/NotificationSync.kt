/*
 * Sync change event wrapping one user notification, with its user ID and batch number.
 */
package events

import net.cydalio.models.UserNotification

sealed class NotificationSync(apiUserId: Long, apiBatchNumber: Long) : SyncChange(apiUserId, apiBatchNumber) {
	class Notification2(val userNotification: UserNotification, apiUserId: Long, apiBatchNumber: Long) : NotificationSync(apiUserId, apiBatchNumber)
}
