/*
 * Gives data access for user notifications, delegating generic Dao calls to userNotificationsTable
 * and adding queries for active notifications. The active list can be read directly or wrapped as
 * QueryData, and the active count is wrapped as a QueryDatum of Long. Both wrappers name only the
 * notifications table as their dependency.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.UserNotificationDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.UserNotificationsTable
import net.cydalio.models.UserNotification

class SqlDelightUserNotificationDaoImpl(private val userNotificationsTable: UserNotificationsTable) :
    Dao<UserNotification, UUID> by userNotificationsTable,
    UserNotificationDao {

    override fun findAllActiveUserNotifications(): List<UserNotification> {
        return userNotificationsTable.selectActiveUserNotifications()
    }

    override val tableName: TableName
        get() = userNotificationsTable.tableName

    override fun buildQueryDataForAllActiveUserNotifications(): QueryData<UserNotification> {
        return QueryData(
            listOf(tableName),
            false
        ) {
            // Calls the direct finder, so the wrapped list and findAllActiveUserNotifications run
            // the same select.
            findAllActiveUserNotifications()
        }
    }

    override fun buildQueryDatumForActiveUserNotificationsCount(): QueryDatum<Long> {
        // Same dependency on the notifications table as the list query, so the count is tied to
        // the same table's name.
        return QueryDatum(
            listOf(tableName),
            false
        ) {
            userNotificationsTable.selectActiveUserNotificationCount()
        }
    }

}
