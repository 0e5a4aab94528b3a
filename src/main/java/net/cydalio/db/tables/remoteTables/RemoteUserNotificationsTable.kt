/*
 * Wraps the generated notification queries as a Table keyed by UUID. On reads it turns query rows
 * into RemoteUserNotification models through RemoteUserNotificationsDbModelMapper, and on writes
 * it spreads model fields into named query parameters. Each list write runs the whole list inside
 * one delegate transaction, and the first failure is logged and rethrown. Besides the shared Table
 * operations, it can clear a project's rows, fetch the top persisted API call, and report whether
 * any API calls are persisted for a local model id.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID

import net.cydalio.db.local.RemoteUserNotificationsQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteUserNotificationsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteUserNotification

class RemoteUserNotificationsTable(private val delegate: RemoteUserNotificationsQueries) :
    Table<RemoteUserNotification, UUID> {

    override fun getTableName() = TableName.REMOTE_USER_NOTIFICATIONS

    /**
     * @param id - The id of the remote user notification
     * @return The <see cref="RemoteUserNotification"/> for the given id, or null if it doesn't exist.
     */
    override fun findById(id: UUID): RemoteUserNotification? {
        // executeAsOneOrNull yields null when no row matches, and the safe call then skips the
        // mapper, so the method returns null.
        return delegate.selectById(id).executeAsOneOrNull()?.let {
            RemoteUserNotificationsDbModelMapper.mapToModel(
                it
            )
        }
    }

    /**
     * Delete all the remote user notifications for a given project id.
     */
    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun delete(models: List<RemoteUserNotification>) {
        // Only the ids are used, so a model whose other fields differ from the stored row still
        // deletes that row.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)
    override fun insert(models: List<RemoteUserNotification>) {
        // The transaction wraps the whole loop, so all inserts of the list run as one unit rather
        // than as separate statements outside a transaction.
        delegate.transaction {
            models.forEach { model ->
                try {
                    delegate.insert(
                        id = model.id,
                        project_id = model.projectId,
                        region_id = model.regionId,
                        api_event = model.apiEvent,
                        notification_id = model.notificationId,
                        api_user_id = model.apiUserId,
                        api_batch_number = model.apiBatchNumber,
                        json_string = model.jsonString
                    )
                } catch (e: Throwable) {
                    Lumber.logger.e(e, "RemoteUserNotificationsTable#insert $model")
                    // Rethrowing after logging leaves the forEach, so models after the failing one
                    // are not inserted, and the caller gets the original exception.
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteUserNotification>) {
        delegate.transaction {
            models.forEach {
                try {
                    // Uses the same column mapping as insert; what happens to an existing row with
                    // the same id is left to the insertOrReplace query.
                    delegate.insertOrReplace(
                        id = it.id,
                        project_id = it.projectId,
                        region_id = it.regionId,
                        api_event = it.apiEvent,
                        notification_id = it.notificationId,
                        api_user_id = it.apiUserId,
                        api_batch_number = it.apiBatchNumber,
                        json_string = it.jsonString
                    )
                } catch (e: Throwable) {
                    Lumber.logger.e(e, "RemoteUserNotificationsTable#insertOrReplace $it")
                    throw e
                }
            }
        }
    }

    override fun update(models: List<RemoteUserNotification>) {
        delegate.transaction {
            models.forEach {
                try {
                    delegate.update(
                        id = it.id,
                        project_id = it.projectId,
                        region_id = it.regionId,
                        api_event = it.apiEvent,
                        notification_id = it.notificationId,
                        api_user_id = it.apiUserId,
                        api_batch_number = it.apiBatchNumber,
                        json_string = it.jsonString
                    )
                } catch (e: Throwable) {
                    Lumber.logger.e(e, "RemoteUserNotificationsTable#insertOrReplace $it")
                    throw e
                }
            }
        }
    }

    /**
     * Find the top persisted api call
     */
    fun findTopPersistedApiCall(): RemoteUserNotification? {
        // Which row counts as top is decided by the selectTopApiCall query; when there are no rows
        // the result is null.
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let {
            RemoteUserNotificationsDbModelMapper.mapToModel(it)
        }
    }

    /**
     * Checks to see if there are any persisted apicalls for a local model with the given guid
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        // The query returns a count, so any value above zero, for example 3, gives true, and 0
        // gives false.
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
    }
}
