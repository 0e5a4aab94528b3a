package app.callbacks

import net.cydalio.models.UserNotification

/** Told by a loader of the notifications of the user: loaded, finished or failed. */
interface UserNotificationListener {
    fun onComplete()
    fun onNotificationsLoaded(notifications: List<UserNotification>)
    fun onError(throwable: Throwable)
}
