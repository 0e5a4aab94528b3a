/*
 * Pairs a user notification with display text; title, subtitle and description may be null, while
 * createdAt and userInitials are non-null strings.
 */
package app.cydalio.view

import net.cydalio.models.UserNotification

data class UserNotificationItemInfo(
    val userNotification: UserNotification,
    val title: String?,
    val subtitle: String?,
    val description: String?,
    val createdAt: String,
    val userInitials: String,
    val isProjectEnabled: Boolean
)
