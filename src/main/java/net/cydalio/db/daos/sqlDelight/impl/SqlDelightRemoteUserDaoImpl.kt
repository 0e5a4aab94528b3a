/*
 * Adapts RemoteUsersTable to the Dao and RemoteModelDao interfaces, forwarding each call with its
 * arguments unchanged and returning the table's result. It holds only the table reference, adds no
 * validation or transactions, and needs no call order. Empty, missing or duplicate input is
 * therefore handled, or not, by the table.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteUsersTable
import net.cydalio.models.remoteModels.RemoteUser

/**
 * The two interfaces use different key types. Dao is keyed by UUID for findById and the deleteById
 * overloads. RemoteModelDao is keyed by Long, and only
 * arePersistedApiCallsAvailableForLocalModelWithId takes that Long.
 */
class SqlDelightRemoteUserDaoImpl(private val remoteUsersTable: RemoteUsersTable) : Dao<RemoteUser, UUID>,
    RemoteModelDao<RemoteUser, Long> {
    /**
     * Takes a project id, while deleteAll below takes no argument.
     */
    override fun deleteAllIn(projectId: UUID) {
        remoteUsersTable.deleteAllIn(projectId)
    }

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: Long): Boolean {
        return remoteUsersTable.arePersistedApiCallsAvailableForLocalModelWithId(id)
    }

    override fun findTopPersistedApiCall(): RemoteUser? {
        return remoteUsersTable.findTopPersistedApiCall()
    }

    override fun delete(models: List<RemoteUser>) {
        remoteUsersTable.delete(models)
    }

    override fun deleteAll() {
        remoteUsersTable.deleteAll()
    }

    override fun deleteById(ids: List<UUID>) {
        remoteUsersTable.deleteById(ids)
    }

    override fun delete(model: RemoteUser) {
        remoteUsersTable.delete(model)
    }

    override fun deleteById(id: UUID) {
        remoteUsersTable.deleteById(id)
    }

    override fun findById(id: UUID): RemoteUser? {
        return remoteUsersTable.findById(id)
    }

    override val tableName: TableName
        get() = remoteUsersTable.tableName

    override fun insert(models: List<RemoteUser>) {
        remoteUsersTable.insert(models)
    }

    override fun insert(model: RemoteUser) {
        remoteUsersTable.insert(model)
    }

    override fun insertOrReplace(models: List<RemoteUser>) {
        remoteUsersTable.insertOrReplace(models)
    }

    override fun insertOrReplace(model: RemoteUser) {
        remoteUsersTable.insertOrReplace(model)
    }

    override fun update(models: List<RemoteUser>) {
        remoteUsersTable.update(models)
    }

    override fun update(model: RemoteUser) {
        remoteUsersTable.update(model)
    }
}
