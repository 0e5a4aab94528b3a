/*
 * Adapts RemoteUsersQueries to the Table contract for RemoteUser rows keyed by UUID. Bulk writes
 * loop inside one delegate transaction, reads map generated rows through RemoteUsersDbModelMapper,
 * and deletes by model go through deleteById. Rows here also carry a token and a session id for a
 * sign-out call. The helper that checks for existing rows takes a Long id rather than a UUID.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteUsersQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteUsersDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteUser

class RemoteUsersTable(
    private val delegate: RemoteUsersQueries
) : Table<RemoteUser, UUID> {
    override val tableName: TableName
        get() = TableName.REMOTE_USERS

    /**
     * The session id goes through a safe-call toLong, so a null session id is stored as null
     * instead of failing.
     */
    override fun insert(models: List<RemoteUser>) {
        delegate.transaction {
            models.forEach { user ->
                try {
                    delegate.insert(
                        id = user.id,
                        user_id = user.userId,
                        project_id = user.projectId,
                        api_event = user.apiEvent,
                        api_user_id = user.apiUserId,
                        api_batch_number = user.apiBatchNumber,
                        json_string = user.jsonString,
                        api_auth_token_for_sign_out_call = user.apiAuthTokenForSignOutCall,
                        api_session_id_for_sign_out_call = user.apiSessionIdForSignOutCall?.toLong()
                    )
                } catch (e: Throwable) {
                    // The message names the method and the row. Rethrowing aborts the transaction,
                    // so none of this batch's inserts are kept.
                    Lumber.a.a(e, "RemoteUsersTable#insert $user")
                    throw e
                }
            }
        }
    }

    /**
     * There is no per-row catch here. An exception from any row leaves the transaction block
     * directly, and the batch is rolled back without a per-row message.
     */
    override fun insertOrReplace(models: List<RemoteUser>) {
        delegate.transaction {
            models.forEach { user ->
                delegate.insertOrReplace(
                    id = user.id,
                    user_id = user.userId,
                    project_id = user.projectId,
                    api_event = user.apiEvent,
                    api_user_id = user.apiUserId,
                    api_batch_number = user.apiBatchNumber,
                    json_string = user.jsonString,
                    api_auth_token_for_sign_out_call = user.apiAuthTokenForSignOutCall,
                    api_session_id_for_sign_out_call = user.apiSessionIdForSignOutCall?.toLong()
                )
            }
        }
    }

    /**
     * Uses the same column mapping as insert, with the id only selecting which row gets
     * overwritten.
     */
    override fun update(models: List<RemoteUser>) {
        delegate.transaction {
            models.forEach { user ->
                delegate.update(
                    user_id = user.userId,
                    project_id = user.projectId,
                    api_event = user.apiEvent,
                    api_user_id = user.apiUserId,
                    api_batch_number = user.apiBatchNumber,
                    json_string = user.jsonString,
                    api_auth_token_for_sign_out_call = user.apiAuthTokenForSignOutCall,
                    api_session_id_for_sign_out_call = user.apiSessionIdForSignOutCall?.toLong(),
                    id = user.id
                )
            }
        }
    }

    /**
     * Collects the models' ids and hands them to deleteById as one list.
     */
    override fun delete(models: List<RemoteUser>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): RemoteUser? {
        return delegate
            .selectById(id)
            .executeAsOneOrNull()
            ?.let { RemoteUsersDbModelMapper.mapToModel(it) }
    }

    /**
     * Returns true when the count for this Long id is above zero, and false on a count of 0.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: Long): Boolean {
        return delegate
            .countPersistedApiCallsForLocalModelId(id)
            .executeAsOne() > 0
    }

    /**
     * Removes every row whose project id matches, through deleteByProjectId.
     */
    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * Gives null when selectTopApiCall yields no row; otherwise the one row is mapped to a
     * RemoteUser.
     */
    fun findTopPersistedApiCall(): RemoteUser? {
        return delegate
            .selectTopApiCall()
            .executeAsOneOrNull()
            ?.let { RemoteUsersDbModelMapper.mapToModel(it) }
    }
}
