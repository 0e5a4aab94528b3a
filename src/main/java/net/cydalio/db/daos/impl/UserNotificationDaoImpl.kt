/*
 * Gives access to active user notifications in a UserNotificationsTable, with Dao members
 * forwarded to that table by delegation. A list query and a count query are both tagged with the
 * same table name, and each runs its select only when its computeFunction is invoked.
 */
package net.cydalio.db.daos.impl

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.UserNotificationDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.UserNotificationsTable
import net.cydalio.models.UserNotification

class UserNotificationDaoImpl(private val userNotificationsTable: UserNotificationsTable) :
        UserNotificationDao, Dao by userNotificationsTable {

    override val tableName: TableName
        get() = userNotificationsTable.tableName

    override fun buildQueryDataForAllActiveUserNotifications(): QueryData<UserNotification> {
        // The lambda calls this class's own finder, so the query and a direct
        // findAllActiveUserNotifications call share one select.
        return QueryData(
                tableNames = listOf(tableName),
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
     * Count query tied to the same name as the list query, so both are driven by the same
     * table's changes.
     */
    override fun buildQueryDatumForActiveUserNotificationsCount(): QueryDatum<Long> {
        // A single Long result is wrapped in QueryDatum rather than QueryData.
        return QueryDatum(
                tableNames = listOf(tableName),
                rxObserver = false,
                computeFunction = {
                    userNotificationsTable.selectActiveUserNotificationCount()
                }
        )
    }
}
