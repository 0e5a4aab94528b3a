/*
 * Stores FileToBeUploaded models through the generated FilesToBeUploadedQueries, copying each
 * model property into its matching column. Rows are mapped back to models with
 * FilesToBeUploadedDbModelMapper. Each batch write sends its per-model statements inside one
 * delegate.transaction, so a throw part way through leaves none of that batch applied. Deletes by
 * model go through deleteById. Reads use findById for one row or selectAll for every row.
 */
package net.cydalio.db.tables.sqlDelight

import net.cydalio.db.local.FilesToBeUploadedQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FilesToBeUploadedDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FileToBeUploaded
import java.util.UUID

class FilesToBeUploadedTable(private val delegate: FilesToBeUploadedQueries) : Table<FileToBeUploaded, UUID> {
    override val tableName: TableName
        get() = TableName.FILES_TO_BE_UPLOADED

    override fun insert(models: List<FileToBeUploaded>) {
        // The whole list shares one transaction. Rethrowing below is what makes SQLDelight roll
        // back the rows already inserted in this call.
        delegate.transaction {
            models.forEach {
                try {
                    delegate.insert(
                            id = it.id,
                            s_3_bucket = it.s3Bucket,
                            s_3_file_name = it.s3FileName,
                            region_id = it.regionId,
                            local_cache_directory = it.localCacheDirectory,
                            local_file_name = it.localFileName,
                            delete_source_after_upload = it.deleteSourceAfterUpload,
                            api_user_id = it.apiUserId,
                            entity_id = it.entityId,
                            entity_type = it.entityType
                    )
                } catch (e : Throwable) {
                    // Logs the failing model before rethrowing, so the row that failed is still
                    // recorded even though the batch is undone.
                    Lumber.e(e, "FilesToBeUploadedTable#insert $it")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<FileToBeUploaded>) {
        delegate.transaction {
            models.forEach {
                // Uses the same column mapping as insert, but each statement goes to the generated
                // insertOrReplace query, and failures are not logged.
                delegate.insertOrReplace(
                        id = it.id,
                        s_3_bucket = it.s3Bucket,
                        s_3_file_name = it.s3FileName,
                        region_id = it.regionId,
                        local_cache_directory = it.localCacheDirectory,
                        local_file_name = it.localFileName,
                        delete_source_after_upload = it.deleteSourceAfterUpload,
                        api_user_id = it.apiUserId,
                        entity_id = it.entityId,
                        entity_type = it.entityType
                )
            }
        }
    }

    override fun update(models: List<FileToBeUploaded>) {
        delegate.transaction {
            models.forEach {
                // The row is matched by id. entityId and entityType are not passed, so this call
                // does not write those columns.
                delegate.update(
                        s_3_bucket = it.s3Bucket,
                        s_3_file_name = it.s3FileName,
                        region_id = it.regionId,
                        local_cache_directory = it.localCacheDirectory,
                        local_file_name = it.localFileName,
                        delete_source_after_upload = it.deleteSourceAfterUpload,
                        api_user_id = it.apiUserId,
                        id = it.id)
            }
        }
    }

    override fun delete(models: List<FileToBeUploaded>) {
        // Only the ids are used, so deleting a model is the same as deleting by its id.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): FileToBeUploaded? {
        // executeAsOneOrNull gives null when no row matches and throws if more than one row comes
        // back. A hit is mapped to a model.
        return delegate.selectById(id).executeAsOneOrNull()?.let { FilesToBeUploadedDbModelMapper.mapToModel(it) }
    }

    fun selectAll(): List<FileToBeUploaded> {
        val rows = delegate.selectAll().executeAsList()

        return FilesToBeUploadedDbModelMapper.mapToModels(rows)
    }
}
