/*
 * Declares access to UserNotification records keyed by UUID; none of its methods take a user or
 * project, so every query here spans all notifications.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.models.UserNotification

interface UserNotificationDao : Dao<UserNotification, UUID> {

    fun findAllActiveUserNotifications(): List<UserNotification>
    /**
     * Yields the count as a QueryDatum<Long>, whereas findAllActiveUserNotifications returns the
     * records themselves.
     */
    fun buildQueryDatumForActiveUserNotificationsCount(): QueryDatum<Long>
    fun buildQueryDataForAllActiveUserNotifications(): QueryData<UserNotification>
}
