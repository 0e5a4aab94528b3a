/*
 * Stores and loads BimVersion models in the local bim versions table by passing each field to the
 * generated BimVersionsQueries delegate, and satisfies the Table contract keyed by UUID. findById
 * turns the single matching row into a model with BimVersionDbModelMapper. insert, update and
 * insertOrReplace each open one delegate transaction for the whole list and run one statement per
 * model, so an exception from any model discards the whole batch. delete reduces models to their
 * ids and reuses deleteById.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.BimVersionsQueries
import net.cydalio.db.local.Bim_versions
import net.cydalio.db.tables.dbModelMappers.BimVersionDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.BimVersion

internal class BimVersionsTable(
    private val delegate: BimVersionsQueries
) : Table<BimVersion, UUID> {

  override val tableName: TableName
    get() = TableName.BIM_VERSIONS

  /**
   * Not part of the Table contract; it deletes by project id instead of by row id, so versions of
   * other projects stay in place.
   */
  fun deleteAllBimVersionsIn(projectId: UUID) =
    delegate.deleteByProjectId(projectId= projectId)

  /**
   * executeAsOneOrNull gives null when no row has this id, so a missing version becomes a null
   * model rather than an exception.
   */
  override fun findById(id: UUID): BimVersion? =
    delegate.selectById(id).executeAsOneOrNull()?.let { row: Bim_versions ->
      BimVersionDbModelMapper.mapToModel(row)
    }

  override fun insert(models: List<BimVersion>) {
    delegate.transaction {
      models.forEach { model: BimVersion ->
        try {
          delegate.insert(
            projectId = model.projectId,
            creatorUserId = model.creatorUserId,
            lastEditorUserId = model.lastEditorUserId,
            createdAt = model.createdAt,
            updatedAt = model.updatedAt,
            deviceCreatedAt = model.deviceCreatedAt,
            deviceUpdatedAt = model.deviceUpdatedAt,
            deletedAt = model.deletedAt,
            id = model.id,
            bimId = model.bimId,
            glbFileSize = model.glbFileSize,
            glbFileUrl = model.glbFileUrl,
            glbThumbFileUrl = model.glbThumbFileUrl,
            metadataFileUrl = model.metadataFileUrl,
            glbObjectCount = model.glbObjectCount,
            glbMeshCount = model.glbMeshCount,
            glbPackedFileUrl = model.glbPackedFileUrl,
            glbPackedFileSize = model.glbPackedFileSize,
            status = model.status,
            version = model.version
          )
        } catch (throwable: Throwable) {
          // The model's string form is logged so the failing record can be identified. Rethrowing
          // is required: the enclosing transaction only rolls back the rows already inserted in
          // this batch if the exception leaves the block; swallowing it would commit a partial
          // batch.
          Lumber.e(throwable, "BimVersionsTable#insert $model")
          throw throwable
        }
      }
    }
  }

  override fun deleteById(ids: List<UUID>) =
    delegate.deleteByIds(ids)

  /**
   * Only the ids of the passed models are used; their other fields are ignored, so even a stale
   * copy deletes the stored row.
   */
  override fun delete(models: List<BimVersion>) =
    deleteById(ids = models.map(BimVersion::id))

  override fun update(models: List<BimVersion>) {
    // Unlike insert, failures are not logged here, but any exception still propagates out of the
    // transaction and undoes the earlier updates of the same list.
    delegate.transaction {
      models.forEach { model: BimVersion ->
        delegate.update(
          projectId = model.projectId,
          creatorUserId = model.creatorUserId,
          lastEditorUserId = model.lastEditorUserId,
          createdAt = model.createdAt,
          updatedAt = model.updatedAt,
          deviceCreatedAt = model.deviceCreatedAt,
          deviceUpdatedAt = model.deviceUpdatedAt,
          deletedAt = model.deletedAt,
          bimId = model.bimId,
          glbFileSize = model.glbFileSize,
          glbFileUrl = model.glbFileUrl,
          glbThumbFileUrl = model.glbThumbFileUrl,
          metadataFileUrl = model.metadataFileUrl,
          glbObjectCount = model.glbObjectCount,
          glbMeshCount = model.glbMeshCount,
          glbPackedFileUrl = model.glbPackedFileUrl,
          glbPackedFileSize = model.glbPackedFileSize,
          status = model.status,
          version = model.version,
          id = model.id
        )
      }
    }
  }

  /**
   * Same batching as insert, through the insertOrReplace query and without per-model logging; a
   * failure on the third of five models, for example, leaves none of the five written.
   */
  override fun insertOrReplace(models: List<BimVersion>) {
    delegate.transaction {
      models.forEach { model: BimVersion ->
        delegate.insertOrReplace(
          projectId = model.projectId,
          creatorUserId = model.creatorUserId,
          lastEditorUserId = model.lastEditorUserId,
          createdAt = model.createdAt,
          updatedAt = model.updatedAt,
          deviceCreatedAt = model.deviceCreatedAt,
          deviceUpdatedAt = model.deviceUpdatedAt,
          deletedAt = model.deletedAt,
          id = model.id,
          bimId = model.bimId,
          glbFileSize = model.glbFileSize,
          glbFileUrl = model.glbFileUrl,
          glbThumbFileUrl = model.glbThumbFileUrl,
          metadataFileUrl = model.metadataFileUrl,
          glbObjectCount = model.glbObjectCount,
          glbMeshCount = model.glbMeshCount,
          glbPackedFileUrl = model.glbPackedFileUrl,
          glbPackedFileSize = model.glbPackedFileSize,
          status = model.status,
          version = model.version
        )
      }
    }
  }

  /**
   * Runs with no filter argument, unlike deleteAllBimVersionsIn, which is scoped to one project.
   */
  override fun deleteAll() =
    delegate.deleteAll()
}
