/*
 * Persists UserNotification models through UserNotificationsQueries, storing each model's data as
 * two columns: a string from fromDataToString and a kind from extractDataKind. Reading reverses
 * this with getData, which takes both columns, inside two private mapToModel overloads: one for
 * full table rows from findById, one for the SelectActiveNotifications rows from
 * selectActiveUserNotifications. Batch writes each run in one delegate transaction, so a failure
 * on any notification rolls back the whole call. The same mapper instance serves every read and
 * write path, so the string and kind it writes must be what its getData accepts back.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.SelectActiveNotifications
import net.cydalio.db.local.UserNotificationsQueries
import net.cydalio.db.local.User_notifications
import net.cydalio.db.tables.dbModelMappers.UserNotificationsModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.UserNotification

class UserNotificationsTable(
    private val delegate: UserNotificationsQueries,
    private val userNotificationsModelMapper: UserNotificationsModelMapper
) : Table<UserNotification, UUID> {

    override val tableName: TableName
        get() = TableName.USER_NOTIFICATIONS

    /**
     * Returns null when no row matches; executeAsOneOrNull throws if more than one row does.
     */
    override fun findById(id: UUID) =
        delegate.selectById(id).executeAsOneOrNull()?.let { mapToModel(it) }

    /**
     * Converts a full table row; data_ and data_kind are passed together because getData needs the
     * kind to rebuild data from its stored string.
     */
    private fun mapToModel(userNotifications: User_notifications): UserNotification = UserNotification(
        id = userNotifications.id,
        regionId = userNotifications.region_id,
        userId = userNotifications.user_id,
        data = userNotificationsModelMapper.getData(userNotifications.data_, userNotifications.data_kind),
        createdAt = userNotifications.created_at,
        updatedAt = userNotifications.updated_at,
        deletedAt = userNotifications.deleted_at,
        deviceCreatedAt = userNotifications.device_created_at,
        deviceUpdatedAt = userNotifications.device_updated_at
    )

    override fun insert(models: List<UserNotification>) = delegate.transaction {
        models.forEach { notification ->
            try {
                // id goes first here and in insertOrReplace but last in update, following each
                // generated query's parameter order; data is converted twice, once to its string
                // and once to its kind.
                delegate.insert(
                    notification.id,
                    notification.regionId,
                    notification.userId,
                    userNotificationsModelMapper.fromDataToString(notification.data),
                    notification.createdAt,
                    notification.updatedAt,
                    notification.deletedAt,
                    notification.deviceCreatedAt,
                    notification.deviceUpdatedAt,
                    userNotificationsModelMapper.extractDataKind(notification.data)
                )
            } catch (e: Throwable) {
                // Logs the notification that failed and rethrows so the transaction still aborts;
                // insertOrReplace and update do no such logging.
                Lumber.logger.e(e, "UserNotificationsTable#insert $notification")
                throw e
            }
        }
    }

    override fun insertOrReplace(models: List<UserNotification>) = delegate.transaction {
        models.forEach { notification ->
            delegate.insertOrReplace(
                notification.id,
                notification.regionId,
                notification.userId,
                userNotificationsModelMapper.fromDataToString(notification.data),
                notification.createdAt,
                notification.updatedAt,
                notification.deletedAt,
                notification.deviceCreatedAt,
                notification.deviceUpdatedAt,
                userNotificationsModelMapper.extractDataKind(notification.data)
            )
        }
    }

    /**
     * Rewrites every stored column from the model, including a freshly computed data string and
     * kind, for the row whose id matches.
     */
    override fun update(models: List<UserNotification>) = delegate.transaction {
        models.forEach { notification ->
            delegate.update(
                notification.regionId,
                notification.userId,
                userNotificationsModelMapper.fromDataToString(notification.data),
                notification.createdAt,
                notification.updatedAt,
                notification.deletedAt,
                notification.deviceCreatedAt,
                notification.deviceUpdatedAt,
                userNotificationsModelMapper.extractDataKind(notification.data),
                notification.id
            )
        }
    }

    override fun delete(models: List<UserNotification>) {
        // Collects the ids and issues one deleteByIds call for all of them.
        models.map { it.id }.also { deleteById(it) }
    }

    override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

    override fun deleteAll() = delegate.deleteAll()

    /**
     * executeAsOne requires exactly one result row and throws otherwise; the value is converted
     * with toLong before it is returned.
     */
    fun selectActiveUserNotificationCount(): Long =
        delegate.selectActiveUserNotificationCount().executeAsOne().toLong()

    fun selectActiveUserNotifications(): List<UserNotification> =
        delegate.selectActiveNotifications().executeAsList().map { mapToModel(it) }

    /**
     * Same field mapping as the table-row overload but for the row type the active-notifications
     * query returns; a column change has to be made in both overloads.
     */
    private fun mapToModel(notifications: SelectActiveNotifications): UserNotification {
        return UserNotification(
            id = notifications.id,
            regionId = notifications.region_id,
            userId = notifications.user_id,
            data = userNotificationsModelMapper.getData(notifications.data_, notifications.data_kind),
            createdAt = notifications.created_at,
            updatedAt = notifications.updated_at,
            deletedAt = notifications.deleted_at,
            deviceCreatedAt = notifications.device_created_at,
            deviceUpdatedAt = notifications.device_updated_at
        )
    }
}
