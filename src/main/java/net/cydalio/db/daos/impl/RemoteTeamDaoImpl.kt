/*
 * Exposes the remote team table by forwarding every call, with its arguments unchanged, to the
 * RemoteTeamsTable supplied at construction. It implements the generic RemoteModelDao keyed by
 * UUID rather than the task-export interface, so it has no project-level persisted-call check.
 * Deletion by project id is still offered through deleteAllIn.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteTeamsTable
import net.cydalio.models.remoteModels.RemoteTeam

class RemoteTeamDaoImpl(private val remoteTeamsTable: RemoteTeamsTable) : RemoteModelDao<RemoteTeam, UUID>,
    Dao<RemoteTeam, UUID> {
    override fun delete(models: List<RemoteTeam>) = remoteTeamsTable.delete(models)

    override fun deleteAll() = remoteTeamsTable.deleteAll()

    override fun deleteAllIn(projectId: UUID) = remoteTeamsTable.deleteAllIn(projectId)

    override fun deleteById(ids: List<UUID>) = remoteTeamsTable.deleteById(ids)

    override fun findById(id: UUID): RemoteTeam? = remoteTeamsTable.findById(id)

    override val tableName: TableName
        get() = remoteTeamsTable.tableName

    override fun insert(models: List<RemoteTeam>) = remoteTeamsTable.insert(models)

    override fun insertOrReplace(models: List<RemoteTeam>) = remoteTeamsTable.insertOrReplace(models)

    override fun update(models: List<RemoteTeam>) = remoteTeamsTable.update(models)

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean =
        remoteTeamsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun delete(model: RemoteTeam) = remoteTeamsTable.delete(model)

    override fun deleteById(id: UUID) = remoteTeamsTable.deleteById(id)

    /**
     * A nullable result from the table passes straight through.
     */
    override fun findTopPersistedApiCall(): RemoteTeam? =
        remoteTeamsTable.findTopPersistedApiCall()

    override fun insert(model: RemoteTeam) = remoteTeamsTable.insert(model)

    override fun insertOrReplace(model: RemoteTeam) = remoteTeamsTable.insertOrReplace(model)

    override fun update(model: RemoteTeam) = remoteTeamsTable.update(model)
}
