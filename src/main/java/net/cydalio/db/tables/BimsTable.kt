/*
 * Stores and loads Bim models in the local bims table through the generated BimsQueries delegate,
 * using the same Table pattern: single-row lookup via BimsDbModelMapper, and list writes that each
 * run inside one transaction with one statement per model. Adds project-scoped operations, a bulk
 * delete, a count, and a read that flattens each row of a joined bim, version and folder query
 * into a BimWithVersionAndFolder.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.Bims
import net.cydalio.db.local.BimsQueries
import net.cydalio.db.local.SelectActiveBimsWithLatestVersionAndFolderIn
import net.cydalio.db.tables.dbModelMappers.BimsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.Bim
import net.cydalio.models.lib.BimWithVersionAndFolder

internal class BimsTable(
    private val delegate: BimsQueries
) : Table<Bim, UUID> {

  override val tableName: TableName
    get() = TableName.BIMS

  /**
   * Returns null instead of throwing when no bim has this id; a found row is converted by
   * BimsDbModelMapper.
   */
  override fun findById(id: UUID): Bim? =
    delegate.selectById(id).executeAsOneOrNull()?.let { row: Bims ->
      BimsDbModelMapper.mapToModel(row)
    }

  override fun insert(models: List<Bim>) {
    delegate.transaction {
      models.forEach { model: Bim ->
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
            name = model.name,
            folderId = model.folderId
          )
        } catch (throwable: Throwable) {
          // Logs the offending model, then rethrows so the transaction rolls back every bim
          // already inserted from this list.
          Lumber.e(throwable, "BimsTable#insert $model")
          throw throwable
        }
      }
    }
  }

  override fun deleteById(ids: List<UUID>) =
    delegate.deleteByIds(ids)

  /**
   * Only ids are taken from the models, so the delete matches rows by key alone.
   */
  override fun delete(models: List<Bim>) =
    deleteById(ids = models.map(Bim::id))

  override fun update(models: List<Bim>) {
    delegate.transaction {
      models.forEach { model: Bim ->
        delegate.update(
          projectId = model.projectId,
          creatorUserId = model.creatorUserId,
          lastEditorUserId = model.lastEditorUserId,
          createdAt = model.createdAt,
          updatedAt = model.updatedAt,
          deviceCreatedAt = model.deviceCreatedAt,
          deviceUpdatedAt = model.deviceUpdatedAt,
          deletedAt = model.deletedAt,
          name = model.name,
          folderId = model.folderId,
          id = model.id
        )
      }
    }
  }

  /**
   * No per-model logging here; an exception from any model still aborts the transaction and
   * discards the whole list.
   */
  override fun insertOrReplace(models: List<Bim>) {
    delegate.transaction {
      models.forEach { model: Bim ->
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
          name = model.name,
          folderId = model.folderId
        )
      }
    }
  }

  override fun deleteAll() =
    delegate.deleteAll()

  fun deleteAllBimsIn(projectId: UUID) =
    delegate.deleteByProjectId(projectId= projectId)

  /**
   * Produces one result per query row, copying the snake_case columns into named fields; the
   * bim_versions_ columns fill the bimVersion fields, so a bim with two rows in the result would
   * appear twice in the list.
   */
  fun findActiveBimsWithLatestVersionAndFolderIn(projectId: UUID): List<BimWithVersionAndFolder> =
    delegate
      .selectActiveBimsWithLatestVersionAndFolderIn(projectId = projectId)
      .executeAsList()
      .map { row: SelectActiveBimsWithLatestVersionAndFolderIn ->
        BimWithVersionAndFolder(
          projectId = row.project_id,
          folderId = row.folder_id,
          folderName = row.folder_name,
          bimName = row.bim_name,
          bimId = row.bim_id,
          bimVersionStatus = row.bim_versions_status,
          bimVersionId = row.bim_versions_id,
          bimVersionGlbThumbFileUrl = row.bim_versions_glb_thumb_file_url,
          bimVersionGlbFileUrl = row.bim_versions_glb_file_url,
          bimVersionGlbFileSize = row.bim_versions_glb_file_size,
          bimVersionMetadataFileUrl = row.bim_versions_metadata_file_url,
          bimVersionGlbObjectCount = row.bim_versions_glb_object_count,
          bimVersionGlbMeshCount = row.bim_versions_glb_mesh_count,
          bimVersionGlbPackedFileUrl = row.bim_versions_glb_packed_file_url,
          bimVersionGlbPackedFileSize = row.bim_versions_glb_packed_file_size
        )
      }

  /**
   * executeAsOne expects exactly one row and throws otherwise, which holds for a query that
   * returns one aggregate count.
   */
  fun getCountActiveBimsIn(projectId: UUID): Long =
    delegate.countActiveBimsIn(projectId = projectId).executeAsOne()
}
