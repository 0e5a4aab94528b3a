/*
 * Wraps the stored remote bubble markup records in the generic Dao, remote model DAO and
 * task-export DAO contracts. Each member is a one-line forward to the same-named table member,
 * with no added validation, caching or ordering. Any change to storage behaviour belongs in the
 * table.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.daos.remoteDaos.TaskExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteBubbleMarkupsTable
import net.cydalio.models.remoteModels.RemoteBubbleMarkup

class SqlDelightRemoteBubbleMarkupDaoImpl constructor(private val remoteBubbleMarkupsTable: RemoteBubbleMarkupsTable) : Dao<RemoteBubbleMarkup, UUID>,
        RemoteModelDao<RemoteBubbleMarkup, UUID>, TaskExportRelatedRemoteModelDao<RemoteBubbleMarkup> {

    override fun deleteAllIn(projectId: UUID) =
            remoteBubbleMarkupsTable.deleteAllIn(projectId)

    /**
     * Answers per local model id, while the project-level variant at the end of the class answers
     * per project.
     */
    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean =
            remoteBubbleMarkupsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun findTopPersistedApiCall(): RemoteBubbleMarkup? = remoteBubbleMarkupsTable.findTopPersistedApiCall()

    override fun delete(models: List<RemoteBubbleMarkup>) = remoteBubbleMarkupsTable.delete(models)

    override fun delete(model: RemoteBubbleMarkup) = remoteBubbleMarkupsTable.delete(model)

    /**
     * Clears the whole table through the table object, unlike deleteAllIn, which passes a project
     * id.
     */
    override fun deleteAll() = remoteBubbleMarkupsTable.deleteAll()

    override fun deleteById(ids: List<UUID>) = remoteBubbleMarkupsTable.deleteById(ids)

    override fun deleteById(id: UUID) = remoteBubbleMarkupsTable.deleteById(id)

    override fun findById(id: UUID): RemoteBubbleMarkup? = remoteBubbleMarkupsTable.findById(id)

    /**
     * Read from the table on each access, since the getter has no backing field.
     */
    override val tableName: TableName get() = remoteBubbleMarkupsTable.tableName

    override fun insert(models: List<RemoteBubbleMarkup>) = remoteBubbleMarkupsTable.insert(models)

    override fun insert(model: RemoteBubbleMarkup) = remoteBubbleMarkupsTable.insert(model)

    override fun insertOrReplace(models: List<RemoteBubbleMarkup>) = remoteBubbleMarkupsTable.insertOrReplace(models)

    override fun insertOrReplace(model: RemoteBubbleMarkup) = remoteBubbleMarkupsTable.insertOrReplace(model)

    /**
     * Expression bodies without declared types inherit the table's return types, so the table's
     * signatures must stay compatible with the interfaces.
     */
    override fun update(models: List<RemoteBubbleMarkup>) = remoteBubbleMarkupsTable.update(models)

    override fun update(model: RemoteBubbleMarkup) = remoteBubbleMarkupsTable.update(model)

    override fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean = remoteBubbleMarkupsTable.arePersistedCallsAvailableForProject(projectId)
}
