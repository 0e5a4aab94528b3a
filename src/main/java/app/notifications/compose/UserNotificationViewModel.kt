package app.notifications.compose

import app.cydalio.view.UserNotificationItemInfo

/** One notification row as the notification composables draw it. */
data class UserNotificationViewModel(val itemInfo: UserNotificationItemInfo)
