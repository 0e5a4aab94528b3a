/*
 * Exposes remote-user persistence through the DAO interfaces by forwarding every call, with the
 * same arguments, to the injected RemoteUsersTable, which does all the actual work. The class
 * keeps no state beyond that table, so call order and transactional behaviour are whatever the
 * table provides. Two id types meet here: the generic Dao methods key rows by UUID, while the
 * RemoteModelDao side identifies local models by Long.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteUsersTable
import net.cydalio.models.remoteModels.RemoteUser

class RemoteUserDaoImpl(private val remoteUsersTable: RemoteUsersTable): RemoteModelDao<RemoteUser, Long>, Dao<RemoteUser, UUID> {
    override fun delete(model: RemoteUser) {
        remoteUsersTable.delete(model)
    }

    override fun delete(models: List<RemoteUser>) {
        remoteUsersTable.delete(models)
    }

    override fun deleteAll() {
        remoteUsersTable.deleteAll()
    }

    override fun deleteAllIn(projectId: UUID) {
        remoteUsersTable.deleteAllIn(projectId)
    }

    override fun deleteById(id: UUID) {
        remoteUsersTable.deleteById(id)
    }

    override fun deleteById(ids: List<UUID>) {
        remoteUsersTable.deleteById(ids)
    }

    override fun findById(id: UUID): RemoteUser? {
        return remoteUsersTable.findById(id)
    }

    override fun getTableName(): TableName {
        return remoteUsersTable.getTableName()
    }

    override fun insert(model: RemoteUser) {
        remoteUsersTable.insert(model)
    }

    override fun insert(models: List<RemoteUser>) {
        remoteUsersTable.insert(models)
    }

    override fun insertOrReplace(model: RemoteUser) {
        remoteUsersTable.insertOrReplace(model)
    }

    override fun insertOrReplace(models: List<RemoteUser>) {
        remoteUsersTable.insertOrReplace(models)
    }

    override fun update(model: RemoteUser) {
        remoteUsersTable.update(model)
    }

    override fun update(models: List<RemoteUser>) {
        remoteUsersTable.update(models)
    }

    /**
     * Takes a Long because RemoteModelDao is parameterized with Long on this class, unlike
     * findById and deleteById, which take a UUID.
     */
    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: Long): Boolean {
        return remoteUsersTable.arePersistedApiCallsAvailableForLocalModelWithId(id)
    }

    override fun findTopPersistedApiCall(): RemoteUser? {
        return remoteUsersTable.findTopPersistedApiCall()
    }
}
