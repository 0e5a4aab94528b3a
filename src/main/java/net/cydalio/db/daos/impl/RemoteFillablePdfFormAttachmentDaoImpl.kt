/*
 * Gives callers DAO access to RemoteFillablePdfFormAttachment records by forwarding every call,
 * unchanged, to the one RemoteFillablePdfFormAttachmentsTable passed to the constructor. The class
 * holds no state beyond that table reference. Results, nulls and exceptions therefore all come
 * straight from the table. Each list method and its single-model overload are separate forwards,
 * so the table decides how a batch is handled. No call order is imposed here.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.FormExportRelatedRemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteFillablePdfFormAttachmentsTable
import net.cydalio.models.remoteModels.RemoteFillablePdfFormAttachment

/**
 * One object satisfies both FormExportRelatedRemoteModelDao and Dao, so the same forwarding
 * methods serve callers typed against either interface.
 */
class RemoteFillablePdfFormAttachmentDaoImpl(
        private val remoteFillablePdfFormAttachmentsTable: RemoteFillablePdfFormAttachmentsTable
) : FormExportRelatedRemoteModelDao<RemoteFillablePdfFormAttachment>, Dao<RemoteFillablePdfFormAttachment, UUID> {

    override fun delete(models: List<RemoteFillablePdfFormAttachment>) {
        remoteFillablePdfFormAttachmentsTable.delete(models)
    }

    override fun deleteAll() {
        remoteFillablePdfFormAttachmentsTable.deleteAll()
    }

    /**
     * Unlike deleteAll, this removal is scoped to the given project id, and the table decides
     * which rows belong to that project.
     */
    override fun deleteAllIn(projectId: UUID) {
        remoteFillablePdfFormAttachmentsTable.deleteAllIn(projectId)
    }

    override fun deleteById(ids: List<UUID>) {
        remoteFillablePdfFormAttachmentsTable.deleteById(ids)
    }

    override fun findById(id: UUID): RemoteFillablePdfFormAttachment? {
        return remoteFillablePdfFormAttachmentsTable.findById(id)
    }

    /**
     * A custom getter rather than a stored value, so the name is read from the table on every
     * access.
     */
    override val tableName: TableName get() {
        return remoteFillablePdfFormAttachmentsTable.tableName
    }

    override fun insert(models: List<RemoteFillablePdfFormAttachment>) {
        remoteFillablePdfFormAttachmentsTable.insert(models)
    }

    override fun insertOrReplace(models: List<RemoteFillablePdfFormAttachment>) {
        remoteFillablePdfFormAttachmentsTable.insertOrReplace(models)
    }

    override fun update(models: List<RemoteFillablePdfFormAttachment>) {
        remoteFillablePdfFormAttachmentsTable.update(models)
    }

    /**
     * This project-wide check sits alongside the per-model check below, and its Boolean is
     * returned exactly as the table gives it.
     */
    override fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean {
        return remoteFillablePdfFormAttachmentsTable.arePersistedCallsAvailableForProject(projectId)
    }

    override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return remoteFillablePdfFormAttachmentsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)
    }

    override fun delete(model: RemoteFillablePdfFormAttachment) {
        remoteFillablePdfFormAttachmentsTable.delete(model)
    }

    override fun deleteById(id: UUID) {
        remoteFillablePdfFormAttachmentsTable.deleteById(id)
    }

    /**
     * Null is passed through when the table finds no such row, so callers must handle the empty
     * case themselves.
     */
    override fun findTopPersistedApiCall(): RemoteFillablePdfFormAttachment? {
        return remoteFillablePdfFormAttachmentsTable.findTopPersistedApiCall()
    }

    override fun insert(model: RemoteFillablePdfFormAttachment) {
        remoteFillablePdfFormAttachmentsTable.insert(model)
    }

    override fun insertOrReplace(model: RemoteFillablePdfFormAttachment) {
        remoteFillablePdfFormAttachmentsTable.insertOrReplace(model)
    }

    override fun update(model: RemoteFillablePdfFormAttachment) {
        remoteFillablePdfFormAttachmentsTable.update(model)
    }
}
