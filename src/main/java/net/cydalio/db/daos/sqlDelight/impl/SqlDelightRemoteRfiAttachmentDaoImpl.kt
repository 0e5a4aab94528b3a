/*
 * Adapts a RemoteRfiAttachmentsTable to the Dao and RemoteModelDao contracts for
 * RemoteRfiAttachment rows keyed by UUID. All members, tableName included, hand their arguments
 * unchanged to the one table and return its result. Any transaction handling, ordering or error
 * reporting is therefore the table's. The class holds no state beyond that reference.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RemoteRfiAttachmentsTable
import net.cydalio.models.remoteModels.RemoteRfiAttachment

/**
 * It has no PlanExportRelatedRemoteModelDao, so no sheet-based check is available through this
 * DAO.
 */
class SqlDelightRemoteRfiAttachmentDaoImpl(
    private val remoteRfiAttachmentsTable: RemoteRfiAttachmentsTable,
) : Dao<RemoteRfiAttachment, UUID>, RemoteModelDao<RemoteRfiAttachment, UUID> {

    /**
     * Scoping by project id is done by the table; this method only forwards the id.
     */
    override fun deleteAllIn(projectId: UUID) = remoteRfiAttachmentsTable.deleteAllIn(projectId)

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean = remoteRfiAttachmentsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

    /**
     * A null from the table is passed back unchanged to the caller.
     */
    override fun findTopPersistedApiCall(): RemoteRfiAttachment? = remoteRfiAttachmentsTable.findTopPersistedApiCall()

    override fun delete(models: List<RemoteRfiAttachment>) = remoteRfiAttachmentsTable.delete(models)

    override fun delete(model: RemoteRfiAttachment) = remoteRfiAttachmentsTable.delete(model)

    override fun deleteAll() = remoteRfiAttachmentsTable.deleteAll()

    override fun deleteById(ids: List<UUID>) = remoteRfiAttachmentsTable.deleteById(ids)

    override fun deleteById(id: UUID) = remoteRfiAttachmentsTable.deleteById(id)

    /**
     * Returns null for an unknown id whenever the table does.
     */
    override fun findById(id: UUID): RemoteRfiAttachment? = remoteRfiAttachmentsTable.findById(id)

    /**
     * The name comes from the table rather than being fixed in this class.
     */
    override val tableName: TableName get() = remoteRfiAttachmentsTable.tableName

    override fun insert(models: List<RemoteRfiAttachment>) = remoteRfiAttachmentsTable.insert(models)

    override fun insert(model: RemoteRfiAttachment) = remoteRfiAttachmentsTable.insert(model)

    override fun insertOrReplace(models: List<RemoteRfiAttachment>) = remoteRfiAttachmentsTable.insertOrReplace(models)

    override fun insertOrReplace(model: RemoteRfiAttachment) = remoteRfiAttachmentsTable.insertOrReplace(model)

    override fun update(models: List<RemoteRfiAttachment>) = remoteRfiAttachmentsTable.update(models)

    override fun update(model: RemoteRfiAttachment) = remoteRfiAttachmentsTable.update(model)
}
