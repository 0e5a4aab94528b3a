/*
 * Stores and reads UserNotification models through a generated query object, implementing the
 * Table contract keyed by UUID. Each batch write runs its whole list inside one delegate
 * transaction. The mapper turns each notification's data into a string plus a separate data kind
 * value. Deletes collapse to one id-list query, and reads rebuild models through mapToModel.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.UserNotificationsQueries
import net.cydalio.db.local.User_notifications
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.UserNotificationsModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.UserNotification

class UserNotificationsTable(
        private val delegate: UserNotificationsQueries,
        private val userNotificationsModelMapper: UserNotificationsModelMapper
) : Table<UserNotification, UUID> {

  override fun insert(models: List<UserNotification>) {
    delegate.transaction {
      models.forEach { notification ->
        try {
          delegate.insert(
                  id = notification.id,
                  region_id = notification.regionId,
                  user_id = notification.userId,
                  data_ = userNotificationsModelMapper.fromDataToString(notification.data),
                  created_at = notification.createdAt,
                  updated_at = notification.updatedAt,
                  deleted_at = notification.deletedAt,
                  device_created_at = notification.deviceCreatedAt,
                  device_updated_at = notification.deviceUpdatedAt,
                  data_kind = userNotificationsModelMapper.extractDataKind(notification.data))
        } catch (t: Throwable) {
          Lumber.a(t, "UserNotificationsTable#insert $notification")
          throw t
        }
      }
    }
  }

  override fun insertOrReplace(models: List<UserNotification>) {
    delegate.transaction {
      // Same column mapping as insert but without the per-row logging, so a failing row propagates
      // with no record of which notification it was.
      models.forEach { notification ->
        delegate.insertOrReplace(
                id = notification.id,
                region_id = notification.regionId,
                user_id = notification.userId,
                data_ = userNotificationsModelMapper.fromDataToString(notification.data),
                created_at = notification.createdAt,
                updated_at = notification.updatedAt,
                deleted_at = notification.deletedAt,
                device_created_at = notification.deviceCreatedAt,
                device_updated_at = notification.deviceUpdatedAt,
                data_kind = userNotificationsModelMapper.extractDataKind(notification.data))
      }
    }
  }

  override fun update(models: List<UserNotification>) {
    delegate.transaction {
      // Named arguments let id sit last while still being passed by name; data_ and data_kind are
      // both recomputed from the current data, so the two columns stay consistent.
      models.forEach { notification ->
        delegate.update(
                region_id = notification.regionId,
                user_id = notification.userId,
                data_ = userNotificationsModelMapper.fromDataToString(notification.data),
                created_at = notification.createdAt,
                updated_at = notification.updatedAt,
                deleted_at = notification.deletedAt,
                device_created_at = notification.deviceCreatedAt,
                device_updated_at = notification.deviceUpdatedAt,
                data_kind = userNotificationsModelMapper.extractDataKind(notification.data),
                id = notification.id)
      }
    }
  }

  override fun delete(models: List<UserNotification>) {
    // Only ids are used, so the rest of each model is ignored, and deleting models or ids goes
    // through the same single query.
    deleteById(models.map { it.id })
  }

  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }

  override fun deleteAll() {
    delegate.deleteAll()
  }

  override fun findById(id: UUID): UserNotification? {
    // Yields null when no row has this id; executeAsOneOrNull throws if the query returns more
    // than one row.
    return delegate.selectById(id).executeAsOneOrNull()?.mapToModel()
  }

  fun selectActiveUserNotificationCount(): Long {
    // executeAsOne expects the count query to produce exactly one row and throws otherwise.
    return delegate.selectActiveUserNotificationCount().executeAsOne()
  }

  fun selectActiveUserNotifications(): List<UserNotification> {
    return delegate.selectActiveNotifications()
            .executeAsList()
            .map { with(it) { User_notifications(id, region_id, user_id, data_, created_at, updated_at, deleted_at,
                    device_created_at, device_updated_at, data_kind) }.mapToModel() }
  }

  override val tableName: TableName get() {
    return TableName.USER_NOTIFICATIONS
  }

  /**
   * The model's constructor order differs from the column order, with the timestamps before the
   * region and user ids; the whole row is handed to getData, so the mapper can read any column
   * when rebuilding data.
   */
  private fun User_notifications.mapToModel() =
          UserNotification(
                  id,
                  created_at,
                  updated_at,
                  deleted_at,
                  device_created_at,
                  device_updated_at,
                  region_id,
                  user_id,
                  userNotificationsModelMapper.getData(this))

}
