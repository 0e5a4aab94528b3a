package app.notifications.compose

import net.cydalio.models.UserNotification

/**
 * A notification action that does nothing.
 */
object NoOpToggleAction : (UserNotification.Data, Boolean) -> Unit {
    /**
     * The default tap handler for swipeable rows. Taps are ignored.
     */
    override fun invoke(data: UserNotification.Data, isEnabled: Boolean) = Unit
}
