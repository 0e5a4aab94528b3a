package app.notifications.compose

import net.cydalio.models.UserNotification

/**
 * A notification action that does nothing.
 */
object NoOpNotificationAction : (UserNotification.Data, Boolean) -> Unit {
    /**
     * The default for NotificationItem. Clicks are ignored, whatever the enabled flag is.
     */
    override fun invoke(data: UserNotification.Data, isEnabled: Boolean) = Unit
}
