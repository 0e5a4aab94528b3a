/*
 * Adapts the generated RemoteUserNotificationsQueries to the generic Table contract for
 * RemoteUserNotification rows keyed by UUID. Each bulk write handles its rows one by one inside a
 * single delegate transaction. A failing row is rethrown, so the whole batch is rolled back rather
 * than half-written. Reads map generated rows through RemoteUserNotificationsDbModelMapper, and
 * deletes by model reduce to deletes by id. The extra queries check whether rows exist for a local
 * model id, fetch the single row from selectTopApiCall and clear one project's rows.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteUserNotificationsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteUserNotificationsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteUserNotification

class RemoteUserNotificationsTable(
    private val delegate: RemoteUserNotificationsQueries
) : Table<RemoteUserNotification, UUID> {
    override val tableName: TableName
        get() = TableName.REMOTE_USER_NOTIFICATIONS

    /**
     * Every model field, including the model's own id, goes to the column with the matching
     * snake_case name.
     */
    override fun insert(models: List<RemoteUserNotification>) {
        delegate.transaction {
            models.forEach { notification ->
                try {
                    delegate.insert(
                        id = notification.id,
                        project_id = notification.projectId,
                        region_id = notification.regionId,
                        api_event = notification.apiEvent,
                        notification_id = notification.notificationId,
                        api_user_id = notification.apiUserId,
                        api_batch_number = notification.apiBatchNumber,
                        json_string = notification.jsonString
                    )
                } catch (e: Throwable) {
                    // The failing row is put into the message through its toString. Rethrowing
                    // then aborts the transaction, so earlier rows in this batch are not kept
                    // either.
                    Lumber.a.a(e, "RemoteUserNotificationsTable#insert $notification")
                    throw e
                }
            }
        }
    }

    /**
     * Same mapping and error path as insert, only through the insertOrReplace query.
     */
    override fun insertOrReplace(models: List<RemoteUserNotification>) {
        delegate.transaction {
            models.forEach { notification ->
                try {
                    delegate.insertOrReplace(
                        id = notification.id,
                        project_id = notification.projectId,
                        region_id = notification.regionId,
                        api_event = notification.apiEvent,
                        notification_id = notification.notificationId,
                        api_user_id = notification.apiUserId,
                        api_batch_number = notification.apiBatchNumber,
                        json_string = notification.jsonString
                    )
                } catch (e: Throwable) {
                    Lumber.a.a(
                        e,
                        "RemoteUserNotificationsTable#insertOrReplace $notification"
                    )
                    throw e
                }
            }
        }
    }

    /**
     * The id is used only to pick the row, and every other column is overwritten from the model.
     */
    override fun update(models: List<RemoteUserNotification>) {
        delegate.transaction {
            models.forEach { notification ->
                try {
                    delegate.update(
                        project_id = notification.projectId,
                        region_id = notification.regionId,
                        api_event = notification.apiEvent,
                        notification_id = notification.notificationId,
                        api_user_id = notification.apiUserId,
                        api_batch_number = notification.apiBatchNumber,
                        json_string = notification.jsonString,
                        id = notification.id
                    )
                } catch (e: Throwable) {
                    Lumber.a.a(
                        e,
                        "RemoteUserNotificationsTable#update $notification"
                    )
                    throw e
                }
            }
        }
    }

    /**
     * Only ids matter here: a list of two models becomes one deleteByIds call with their two ids.
     */
    override fun delete(models: List<RemoteUserNotification>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * executeAsOneOrNull gives null when no row has this id, and the mapper runs only on a found
     * row.
     */
    override fun findById(id: UUID): RemoteUserNotification? {
        return delegate
            .selectById(id)
            .executeAsOneOrNull()
            ?.let { RemoteUserNotificationsDbModelMapper.mapToModel(it) }
    }

    /**
     * The method counts matching rows and returns true for any count above zero. A count of 0
     * gives false, and 1 or more gives true.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return delegate
            .countPersistedApiCallsForLocalModelId(id)
            .executeAsOne() > 0
    }

    /**
     * Removes every row whose project id matches, in one deleteByProjectId call.
     */
    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * Returns the single row from selectTopApiCall as a model, or null when that query yields no
     * row; executeAsOneOrNull throws if it yields more than one.
     */
    fun findTopPersistedApiCall(): RemoteUserNotification? {
        return delegate
            .selectTopApiCall()
            .executeAsOneOrNull()
            ?.let { RemoteUserNotificationsDbModelMapper.mapToModel(it) }
    }
}
