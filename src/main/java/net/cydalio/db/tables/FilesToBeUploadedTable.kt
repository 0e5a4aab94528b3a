/*
 * Stores and reads rows of files queued for upload by passing each FileToBeUploaded's fields, in a
 * fixed order, to the generated FilesToBeUploadedQueries delegate. Reads go through
 * FilesToBeUploadedDbModelMapper to turn rows back into models. Each batch write runs as a single
 * delegate transaction. Deleting by models reduces them to ids and uses the id-based delete.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.FilesToBeUploadedQueries
import net.cydalio.db.tables.dbModelMappers.FilesToBeUploadedDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FileToBeUploaded

class FilesToBeUploadedTable(
  private val delegate: FilesToBeUploadedQueries
) : Table<FileToBeUploaded, UUID> {

  override val tableName: TableName
    get() = TableName.FILES_TO_BE_UPLOADED

  fun selectAll(): List<FileToBeUploaded> = delegate
      .selectAll()
      .executeAsList()
      .run(FilesToBeUploadedDbModelMapper::mapToModels)

  /**
   * Inserts every model within one transaction. A failing row is logged together with the model
   * and then rethrown, so later models in the list are never tried and the caller sees the
   * original exception.
   */
  override fun insert(models: List<FileToBeUploaded>) = delegate.transaction {
    models.forEach { model ->
      try {
        delegate.insert(
            model.id,
            model.s3Bucket,
            model.s3FileName,
            model.regionId,
            model.localCacheDirectory,
            model.localFileName,
            model.deleteSourceAfterUpload,
            model.apiUserId,
            model.entityId,
            model.entityType)
      } catch (t: Throwable) {
        Lumber.e(t, "FilesToBeUploadedTable#insert $model")
        throw t
      }
    }
  }

  /**
   * Uses the same argument order as insert, but failures are not logged here.
   */
  override fun insertOrReplace(models: List<FileToBeUploaded>) = delegate.transaction {
    models.forEach { model ->
      delegate.insertOrReplace(
          model.id,
          model.s3Bucket,
          model.s3FileName,
          model.regionId,
          model.localCacheDirectory,
          model.localFileName,
          model.deleteSourceAfterUpload,
          model.apiUserId,
          model.entityId,
          model.entityType)
    }
  }

  /**
   * The id goes last because it selects the row, not a new value. entityId and entityType are not
   * passed, so this call leaves them as they are.
   */
  override fun update(models: List<FileToBeUploaded>) = delegate.transaction {
    models.forEach { model ->
      delegate.update(
          model.s3Bucket,
          model.s3FileName,
          model.regionId,
          model.localCacheDirectory,
          model.localFileName,
          model.deleteSourceAfterUpload,
          model.apiUserId,
          model.id)
    }
  }

  override fun deleteAll() = delegate.deleteAll()

  /**
   * An empty model list becomes an empty id list.
   */
  override fun delete(models: List<FileToBeUploaded>) = models
      .map { it.id }
      .run(::deleteById)

  override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

  /**
   * No matching row yields null, and the mapper is not called.
   */
  override fun findById(id: UUID): FileToBeUploaded? = delegate
      .selectById(id)
      .executeAsOneOrNull()
      ?.run(FilesToBeUploadedDbModelMapper::mapToModel)
}
