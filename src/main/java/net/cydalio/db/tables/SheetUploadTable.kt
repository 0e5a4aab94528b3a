/*
 * Adapts the generated sheet-upload queries to the Table contract for SheetUpload models keyed by
 * UUID. Batch writes pass each model's fields positionally inside one delegate transaction, so an
 * exception on any row rolls back the whole batch. Deleting by model reduces to deleting by id.
 * Reads convert rows back into models through SheetUploadDbModelMapper, and that includes the
 * project-scoped list lookup at the end.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.SheetUploadQueries
import net.cydalio.db.tables.dbModelMappers.SheetUploadDbModelMapper
import net.cydalio.models.SheetUpload

@Suppress("unused")
class SheetUploadTable(internal val delegate: SheetUploadQueries) : Table<SheetUpload, UUID> {

    override val tableName: TableName
        get() = TableName.SHEET_UPLOADS

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Maps the models to their ids so that both delete paths share the single delete-by-ids
     * statement.
     */
    override fun delete(models: List<SheetUpload>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    fun deleteAllSheetUploadsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * The twelve arguments are positional and must follow the parameter order of the generated
     * insert; the same order is repeated in insertOrReplace.
     */
    override fun insert(models: List<SheetUpload>) {
        delegate.transaction {
            for (model in models) {
                delegate.insert(model.id, model.name, model.fileUrl, model.isProcessed, model.hasErrors,
                        model.projectId, model.folderId, model.userId, model.createdAt, model.updatedAt,
                        model.deviceCreatedAt, model.deviceUpdatedAt)
            }
        }
    }

    override fun insertOrReplace(models: List<SheetUpload>) {
        delegate.transaction {
            for (model in models) {
                delegate.insertOrReplace(model.id, model.name, model.fileUrl, model.isProcessed, model.hasErrors,
                        model.projectId, model.folderId, model.userId, model.createdAt, model.updatedAt,
                        model.deviceCreatedAt, model.deviceUpdatedAt)
            }
        }
    }

    /**
     * Returns null when no row has the id; otherwise the single row is mapped into a SheetUpload.
     */
    override fun findById(id: UUID): SheetUpload? =
            delegate.selectById(id).executeAsOneOrNull()?.let { SheetUploadDbModelMapper.mapToModel(it) }

    override fun update(models: List<SheetUpload>) {
        delegate.transaction {
            for (model in models) {
                val id = model.id
                // Unlike insert, the id moves to the last position here, matching the generated
                // update's parameter order.
                delegate.update(model.name, model.fileUrl, model.isProcessed, model.hasErrors, model.projectId,
                        model.folderId, model.userId, model.createdAt, model.updatedAt, model.deviceCreatedAt,
                        model.deviceUpdatedAt, id)
            }
        }
    }

    /**
     * Runs the query immediately with executeAsList and maps every row, so callers get a fixed
     * list rather than a live Query.
     */
    fun findUnprocessedUploadsIn(projectId: UUID): List<SheetUpload> =
            SheetUploadDbModelMapper.mapToModels(delegate.findUnprocessedSheetUploadsIn(projectId).executeAsList())
}
