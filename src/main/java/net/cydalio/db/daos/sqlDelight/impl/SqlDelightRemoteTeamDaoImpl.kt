/*
 * Exposes the remote-team table through the Dao and RemoteModelDao interfaces by passing every
 * call straight to the injected RemoteTeamsTable and returning its result unchanged. The class
 * keeps no state beyond that table reference, adds no checks, batching or transactions, and needs
 * no call order. Empty lists, unknown ids or duplicate rows are therefore handled, or not, by the
 * table.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteTeamsTable
import net.cydalio.models.remoteModels.RemoteTeam

/**
 * Both interfaces are keyed by UUID here, so one id type serves findById, the deleteById overloads
 * and the persisted-API-call check.
 */
class SqlDelightRemoteTeamDaoImpl(private val remoteTeamsTable: RemoteTeamsTable) : Dao<RemoteTeam, UUID>,
    RemoteModelDao<RemoteTeam, UUID> {
    override fun deleteAllIn(projectId: UUID) {
        remoteTeamsTable.deleteAllIn(projectId)
    }

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return remoteTeamsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)
    }

    /**
     * A null from the table is passed through unchanged.
     */
    override fun findTopPersistedApiCall(): RemoteTeam? {
        return remoteTeamsTable.findTopPersistedApiCall()
    }

    override fun delete(models: List<RemoteTeam>) {
        remoteTeamsTable.delete(models)
    }

    override fun deleteAll() {
        remoteTeamsTable.deleteAll()
    }

    override fun deleteById(ids: List<UUID>) {
        remoteTeamsTable.deleteById(ids)
    }


    override fun delete(model: RemoteTeam) {
        remoteTeamsTable.delete(model)
    }

    override fun deleteById(id: UUID) {
        remoteTeamsTable.deleteById(id)
    }

    override fun findById(id: UUID): RemoteTeam? {
        return remoteTeamsTable.findById(id)
    }

    /**
     * The getter reads the table's name on each access rather than caching it.
     */
    override val tableName: TableName
        get() = remoteTeamsTable.tableName

    override fun insert(models: List<RemoteTeam>) {
        remoteTeamsTable.insert(models)
    }

    override fun insert(model: RemoteTeam) {
        remoteTeamsTable.insert(model)
    }


    override fun insertOrReplace(models: List<RemoteTeam>) {
        remoteTeamsTable.insertOrReplace(models)
    }

    override fun insertOrReplace(model: RemoteTeam) {
        remoteTeamsTable.insertOrReplace(model)
    }

    override fun update(models: List<RemoteTeam>) {
        remoteTeamsTable.update(models)
    }

    override fun update(model: RemoteTeam) {
        remoteTeamsTable.update(model)
    }

}
