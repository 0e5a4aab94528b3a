package app.notifications.compose

import app.cydalio.view.UserNotificationItemInfo

/**
 * An item action that does nothing.
 */
object NoOpItemAction : (UserNotificationItemInfo) -> Unit {
    /**
     * The default for swipe dismissal. The row still animates away, but nothing is notified.
     */
    override fun invoke(item: UserNotificationItemInfo) = Unit
}
