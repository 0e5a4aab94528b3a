/*
 * Routes RemoteEntityTag persistence to a RemoteEntityTagsTable and combines the generic
 * remote-model DAO with the tag-specific RemoteEntityTagDao lookup. Dao members that are not
 * overridden go to the table by class delegation. The overrides below call the table directly, and
 * the class keeps no state of its own.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteEntityTagDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteEntityTagsTable
import net.cydalio.models.remoteModels.RemoteEntityTag

class RemoteEntityTagDaoImpl
constructor(private val remoteEntityTagsTable: RemoteEntityTagsTable) : RemoteModelDao<RemoteEntityTag, UUID>, Dao<RemoteEntityTag, UUID> by remoteEntityTagsTable, RemoteEntityTagDao {
    override fun update(models: List<RemoteEntityTag>) {remoteEntityTagsTable.update(models)}

    override fun insertOrReplace(models: List<RemoteEntityTag>) {remoteEntityTagsTable.insertOrReplace(models)}

    override fun findTopPersistedApiCall() = remoteEntityTagsTable.findTopPersistedApiCall()

    override fun deleteById(ids: List<UUID>) {remoteEntityTagsTable.deleteById(ids)}

    override fun deleteAllIn(projectId: UUID) {remoteEntityTagsTable.deleteAllIn(projectId)}

    // Unlike the bubble DAOs, this class overrides no project-level availability check.
    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID) = remoteEntityTagsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    override fun delete(models: List<RemoteEntityTag>) {remoteEntityTagsTable.delete(models)}

    override fun deleteAll() {remoteEntityTagsTable.deleteAll()}

    // The tag id is matched through the table's findByEntityTagId, so the calls returned are the
    // ones the table stores under that entity tag.
    override fun findAllRemoteCallsForTagWithId(entityTagId: UUID) = remoteEntityTagsTable.findByEntityTagId(entityTagId)

    override val tableName: TableName get() = remoteEntityTagsTable.tableName

    override fun findById(id: UUID) = remoteEntityTagsTable.findById(id)

    override fun insert(models: List<RemoteEntityTag>) {remoteEntityTagsTable.insert(models)}
}
