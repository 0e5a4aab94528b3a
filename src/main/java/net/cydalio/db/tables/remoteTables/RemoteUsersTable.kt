/*
 * Wraps the generated user queries as a Table keyed by UUID. On reads it maps rows to RemoteUser
 * through RemoteUsersDbModelMapper, and on writes it spreads model fields into named query
 * parameters. Every list write runs inside a single delegate transaction, and only insert logs a
 * failing model before rethrowing. It also clears a project's rows, fetches the top persisted API
 * call, and checks for persisted API calls by a Long local model id.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID

import net.cydalio.db.local.RemoteUsersQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteUsersDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteUser

class RemoteUsersTable(private val delegate: RemoteUsersQueries) : Table<RemoteUser, UUID> {
    override fun getTableName() = TableName.REMOTE_USERS

    /**
     * @param id - The id of the remote user
     * @return The <see cref="RemoteUser"/> for the given id, or null if it doesn't exist.
     */
    override fun findById(id: UUID): RemoteUser? {
        // A missing row gives null from executeAsOneOrNull, and the safe call then returns null
        // without mapping.
        return delegate.selectById(id).executeAsOneOrNull()?.let {
            RemoteUsersDbModelMapper.mapToModel(
                it
            )
        }
    }

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    override fun delete(models: List<RemoteUser>) {
        // Deletion goes by id alone: the list is reduced to its ids and passed to deleteById.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun insert(models: List<RemoteUser>) {
        delegate.transaction {
            models.forEach { model ->
                try {
                    delegate.insert(
                        id = model.id,
                        user_id = model.userId,
                        project_id = model.projectId,
                        api_event = model.apiEvent,
                        api_user_id = model.apiUserId,
                        api_batch_number = model.apiBatchNumber,
                        json_string = model.jsonString,
                        api_auth_token_for_sign_out_call = model.apiAuthTokenForSignOutCall,
                        api_session_id_for_sign_out_call = model.apiSessionIdForSignOutCall?.toLong()
                    )
                }
                catch (e: Throwable) {
                    Lumber.logger.e(e, "RemoteUsersTable#insert $model")
                    // Rethrowing stops the loop at the failing model, so later models are not
                    // inserted, and the error reaches the caller after being logged.
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteUser>) {
        delegate.transaction {
            models.forEach {
                // There is no try/catch here, so a failing row propagates straight out of the
                // transaction without the per-model log that insert writes.
                delegate.insertOrReplace(
                    id = it.id,
                    user_id = it.userId,
                    project_id = it.projectId,
                    api_event = it.apiEvent,
                    api_user_id = it.apiUserId,
                    api_batch_number = it.apiBatchNumber,
                    json_string = it.jsonString,
                    api_auth_token_for_sign_out_call = it.apiAuthTokenForSignOutCall,
                    api_session_id_for_sign_out_call = it.apiSessionIdForSignOutCall?.toLong()
                )
            }
        }
    }

    override fun update(models: List<RemoteUser>) {
        delegate.transaction {
            models.forEach {
                // The arguments are named, so passing id last has no effect on how the values are
                // bound.
                delegate.update(
                    user_id = it.userId,
                    project_id = it.projectId,
                    api_event = it.apiEvent,
                    api_user_id = it.apiUserId,
                    api_batch_number = it.apiBatchNumber,
                    json_string = it.jsonString,
                    api_auth_token_for_sign_out_call = it.apiAuthTokenForSignOutCall,
                    api_session_id_for_sign_out_call = it.apiSessionIdForSignOutCall?.toLong(),
                    id = it.id
                )
            }
        }
    }

    /**
     * Find the top persisted api call
     */
    fun findTopPersistedApiCall(): RemoteUser? {
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let {
            RemoteUsersDbModelMapper.mapToModel(it)
        }
    }

    /**
     * Checks to see if there are any persisted apicalls for a local model with the given id
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: Long): Boolean {
        // This takes a Long, unlike the UUID ids used elsewhere in this table; a count above zero,
        // for example 1, returns true.
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
    }
}
