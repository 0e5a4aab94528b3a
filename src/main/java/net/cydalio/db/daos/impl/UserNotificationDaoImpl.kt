package net.cydalio.db.daos.impl

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.UserNotificationDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.TableInsignia
import net.cydalio.db.tables.UserNotificationsTable
import net.cydalio.models.UserNotification

/**
 * Notification DAO; Dao members are delegated to the notifications table.
 */
class UserNotificationDaoImpl(private val userNotificationsTable: UserNotificationsTable) :
        UserNotificationDao, Dao by userNotificationsTable {

    override val tableInsignia: TableInsignia
        get() = userNotificationsTable.tableInsignia

    /**
     * The compute lambda goes through findAllActiveUserNotifications, so this query and direct
     * callers share one definition of "active".
     */
    override fun buildQueryDataForAllActiveUserNotifications(): QueryData<UserNotification> {
        return QueryData(
                insignias = listOf(tableInsignia),
                rxObserver = false,
                computeFunction = {
                    findAllActiveUserNotifications()
                }
        )
    }

    override fun findAllActiveUserNotifications(): List<UserNotification> {
        return userNotificationsTable.selectActiveUserNotifications()
    }

    /**
     * Count query tied to the same insignia as the list query, so both are driven by the same
     * table's changes.
     */
    override fun buildQueryDatumForActiveUserNotificationsCount(): QueryDatum<Long> {
        return QueryDatum(
                insignias = listOf(tableInsignia),
                rxObserver = false,
                computeFunction = {
                    userNotificationsTable.selectActiveUserNotificationCount()
                }
        )
    }
}
