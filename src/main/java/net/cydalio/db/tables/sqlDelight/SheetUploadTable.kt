/*
 * Stores and reads sheet upload records through the generated SheetUploadQueries, meeting the
 * generic Table contract keyed by UUID. Each write method takes a list and runs one statement per
 * model inside a single delegate transaction. Reads turn database rows into SheetUpload models
 * through SheetUploadDbModelMapper. Deleting by model reduces to deleting by id, and
 * project-scoped calls find unprocessed uploads or remove every upload of one project.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.SheetUploadQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.SheetUploadDbModelMapper
import net.cydalio.models.SheetUpload

class SheetUploadTable(private val delegate: SheetUploadQueries) : Table<SheetUpload, UUID> {

    override val tableName = TableName.SHEET_UPLOADS

    /**
     * Named arguments tie each model field to its column, so a change in the generated parameter
     * order cannot silently swap values. Running the loop in one transaction means an exception on
     * any model rolls back the whole batch.
     */
    override fun insert(models: List<SheetUpload>) {
        delegate.transaction {
            models.forEach { model ->
                delegate.insert(
                    id = model.id,
                    name = model.name,
                    file_url = model.fileUrl,
                    is_processed = model.isProcessed,
                    has_errors = model.hasErrors,
                    project_id = model.projectId,
                    folder_id = model.folderId,
                    user_id = model.userId,
                    created_at = model.createdAt,
                    updated_at = model.updatedAt,
                    device_created_at = model.deviceCreatedAt,
                    device_updated_at = model.deviceUpdatedAt
                )
            }
        }
    }

    /**
     * The id is bound last because it only picks the row to change. All other columns, created_at
     * included, are overwritten with the model's values.
     */
    override fun update(models: List<SheetUpload>) {
        delegate.transaction {
            models.forEach { model ->
                delegate.update(
                    name = model.name,
                    file_url = model.fileUrl,
                    is_processed = model.isProcessed,
                    has_errors = model.hasErrors,
                    project_id = model.projectId,
                    folder_id = model.folderId,
                    user_id = model.userId,
                    created_at = model.createdAt,
                    updated_at = model.updatedAt,
                    device_created_at = model.deviceCreatedAt,
                    device_updated_at = model.deviceUpdatedAt,
                    id = model.id
                )
            }
        }
    }

    /**
     * Only the id of each model is used, so a stale copy still deletes its row. For example, three
     * models become one deleteByIds call with three ids.
     */
    override fun delete(models: List<SheetUpload>) {
        deleteById(models.map { it.id })
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    /**
     * Binds the same columns as insert, as one batch in one transaction.
     */
    override fun insertOrReplace(models: List<SheetUpload>) {
        delegate.transaction {
            models.forEach { model ->
                delegate.insertOrReplace(
                    id = model.id,
                    name = model.name,
                    file_url = model.fileUrl,
                    is_processed = model.isProcessed,
                    has_errors = model.hasErrors,
                    project_id = model.projectId,
                    folder_id = model.folderId,
                    user_id = model.userId,
                    created_at = model.createdAt,
                    updated_at = model.updatedAt,
                    device_created_at = model.deviceCreatedAt,
                    device_updated_at = model.deviceUpdatedAt
                )
            }
        }
    }

    /**
     * executeAsOneOrNull yields null when no row matches and throws if the query returns more than
     * one row.
     */
    override fun findById(id: UUID): SheetUpload? {
        val sheetUpload = delegate.selectById(id).executeAsOneOrNull()

        return sheetUpload?.let(SheetUploadDbModelMapper::mapToModel)
    }

    /**
     * The rows are converted as one list by the mapper, so an empty result gives an empty list
     * rather than null.
     */
    fun findUnprocessedUploadsIn(projectId: UUID): List<SheetUpload> {
        val sheetUploads =
            delegate.findUnprocessedSheetUploadsIn(projectId).executeAsList()

        return SheetUploadDbModelMapper.mapToModels(sheetUploads)
    }

    fun deleteAllSheetUploadsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }
}
