/*
 * Puts RemoteTaskUsersTable behind Dao and RemoteTaskUserDao. Unlike the other task DAOs it does
 * not implement the project-level persisted-call check. It adds a lookup of all remote calls for
 * one task user. Every member still only forwards to the table and returns its result unchanged.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteTaskUserDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteTaskUsersTable
import net.cydalio.models.remoteModels.RemoteTaskUser

class SqlDelightRemoteTaskUserDaoImpl(private val remoteTaskUsersTable: RemoteTaskUsersTable) : Dao<RemoteTaskUser, UUID>, RemoteTaskUserDao {
    override fun deleteAllIn(projectId: UUID): Unit = remoteTaskUsersTable.deleteAllIn(projectId)

    /**
     * This forwards to the table's selectByTaskUserId, which has a different name from the
     * interface method. The list is returned exactly as the table builds it, including when it is
     * empty.
     */
    override fun findAllRemoteCallsForTaskUserWithId(taskUserId: UUID): List<RemoteTaskUser> = remoteTaskUsersTable.selectByTaskUserId(taskUserId)

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean = remoteTaskUsersTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun findTopPersistedApiCall(): RemoteTaskUser? = remoteTaskUsersTable.findTopPersistedApiCall()

    override fun delete(models: List<RemoteTaskUser>): Unit = remoteTaskUsersTable.delete(models)

    override fun delete(model: RemoteTaskUser): Unit = remoteTaskUsersTable.delete(model)

    override fun deleteAll(): Unit = remoteTaskUsersTable.deleteAll()

    override fun deleteById(ids: List<UUID>): Unit = remoteTaskUsersTable.deleteById(ids)

    override fun deleteById(id: UUID): Unit = remoteTaskUsersTable.deleteById(id)

    override fun findById(id: UUID): RemoteTaskUser? = remoteTaskUsersTable.findById(id)

    /**
     * Each read is delegated to the table, so this class holds no separate copy of the table name.
     */
    override val tableName: TableName get() = remoteTaskUsersTable.tableName

    override fun insert(models: List<RemoteTaskUser>): Unit = remoteTaskUsersTable.insert(models)

    override fun insert(model: RemoteTaskUser): Unit = remoteTaskUsersTable.insert(model)

    override fun insertOrReplace(models: List<RemoteTaskUser>): Unit = remoteTaskUsersTable.insertOrReplace(models)

    override fun insertOrReplace(model: RemoteTaskUser): Unit = remoteTaskUsersTable.insertOrReplace(model)

    override fun update(models: List<RemoteTaskUser>): Unit = remoteTaskUsersTable.update(models)

    /**
     * The single-model update goes to the table's matching overload, as do the other single-model
     * writes.
     */
    override fun update(model: RemoteTaskUser): Unit = remoteTaskUsersTable.update(model)
}
