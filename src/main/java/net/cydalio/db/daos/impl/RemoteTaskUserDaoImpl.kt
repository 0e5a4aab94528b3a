/*
 * Exposes the remote task user table by forwarding each call to the RemoteTaskUsersTable given at
 * construction and returning its result unchanged. Unlike the task, form and relation DAOs, it
 * implements RemoteTaskUserDao instead of the task-export interface. As a result it has no
 * project-level persisted-call check, but it adds a lookup of the rows for one task user id. No
 * state is kept beyond the table reference.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteTaskUserDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteTaskUsersTable
import net.cydalio.models.remoteModels.RemoteTaskUser

class RemoteTaskUserDaoImpl(private val remoteTaskUsersTable: RemoteTaskUsersTable) : RemoteTaskUserDao,
    Dao<RemoteTaskUser, UUID> {
    override fun delete(models: List<RemoteTaskUser>) = remoteTaskUsersTable.delete(models)

    override fun deleteAll() = remoteTaskUsersTable.deleteAll()

    override fun deleteAllIn(projectId: UUID) = remoteTaskUsersTable.deleteAllIn(projectId)

    override fun deleteById(ids: List<UUID>) = remoteTaskUsersTable.deleteById(ids)

    /**
     * Returns the table's selectByTaskUserId list for the given id as is. The DAO and table use
     * different names for this query, so search for selectByTaskUserId when tracing it.
     */
    override fun findAllRemoteCallsForTaskUserWithId(taskUserId: UUID): List<RemoteTaskUser> =
        remoteTaskUsersTable.selectByTaskUserId(taskUserId)

    override fun findById(id: UUID): RemoteTaskUser? = remoteTaskUsersTable.findById(id)

    override val tableName: TableName
        get() = remoteTaskUsersTable.tableName

    override fun insert(models: List<RemoteTaskUser>) =
        remoteTaskUsersTable.insert(models)

    override fun insertOrReplace(models: List<RemoteTaskUser>) =
        remoteTaskUsersTable.insertOrReplace(models)

    override fun update(models: List<RemoteTaskUser>) =
        remoteTaskUsersTable.update(models)

    /**
     * The per-model check is still offered even though the project-level variant is absent here.
     */
    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean =
        remoteTaskUsersTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun delete(model: RemoteTaskUser) = remoteTaskUsersTable.delete(model)

    override fun deleteById(id: UUID) = remoteTaskUsersTable.deleteById(id)

    override fun findTopPersistedApiCall(): RemoteTaskUser? = remoteTaskUsersTable.findTopPersistedApiCall()

    override fun insert(model: RemoteTaskUser) = remoteTaskUsersTable.insert(model)

    override fun insertOrReplace(model: RemoteTaskUser) = remoteTaskUsersTable.insertOrReplace(model)

    override fun update(model: RemoteTaskUser) = remoteTaskUsersTable.update(model)
}
