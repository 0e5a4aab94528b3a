/*
 * Wraps the generated sheet queries behind the shared Table interface, turning query rows into
 * Sheet models through SheetsDbModelMapper. Lookups run one query and map its rows, giving null or
 * an empty list when nothing matches; the floorplan-to-sheet multimap is built here from raw rows.
 * Writes take lists of models: insert, insertOrReplace and update each run one statement per model
 * inside a single transaction. Both delete paths end in deleteByIds.
 */
package net.cydalio.db.tables

import com.google.common.collect.ArrayListMultimap
import com.google.common.collect.ListMultimap
import net.cydalio.db.local.SheetsQueries
import net.cydalio.db.tables.dbModelMappers.SheetsDbModelMapper
import net.cydalio.models.Sheet
import java.util.UUID

/**
 * Holds no state beyond the query object, so every call reads or writes the database directly.
 */
class SheetsTable(
  private val delegate: SheetsQueries
) : Table<Sheet, UUID> {
  override fun getTableName() = TableName.SHEETS

  /**
   * Maps the row only when the lookup finds one, so a missing sheet gives null rather than an
   * exception.
   */
  override fun findById(id: UUID): Sheet? {
    return delegate.selectById(id).executeAsOneOrNull()?.let { SheetsDbModelMapper.mapToModel(it) }
  }

  /**
   * Hands the whole row list to the mapper in one call instead of mapping row by row.
   */
  fun findByIds(ids: Set<UUID>): List<Sheet> {
    return SheetsDbModelMapper.mapToModels(delegate.selectByIds(ids).executeAsList())
  }

  fun findLatestActiveSheetFor(floorplanId: UUID): Sheet? {
    return delegate.findLatestActiveSheetFor(floorplanId).executeAsOneOrNull()?.let { SheetsDbModelMapper.mapToModel(it) }
  }

  /**
   * The version argument goes to the query unchanged. The query decides which sheet counts as
   * previous, and null comes back when it finds none.
   */
  fun findPreviousActiveSheetFor(floorplanId: UUID, version: Int): Sheet? {
    return delegate.findPreviousActiveSheetFor(floorplanId, version).executeAsOneOrNull()?.let { SheetsDbModelMapper.mapToModel(it) }
  }

  fun findActiveSheet(sheetId: UUID): Sheet? {
    return delegate.findActiveSheet(sheetId).executeAsOneOrNull()?.let { SheetsDbModelMapper.mapToModel(it) }
  }

  fun findActiveSheetsOrderedByVersionFor(floorplanId: UUID): List<Sheet> {
    return SheetsDbModelMapper.mapToModels(delegate.findActiveSheetsOrderedByVersionFor(floorplanId).executeAsList())
  }

  /**
   * Returns a Multi Map with keys and values. Keys are floorplanIDs and values are sheetIDs,
   * ordered by version.
   */
  fun findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap(projectId: UUID): ListMultimap<UUID, UUID> {
    // ArrayListMultimap keeps each key's values in insertion order and allows repeats, so each
    // floorplan's sheet order is exactly the query's row order. Rows (F1,S1),(F2,S3),(F1,S2) give
    // F1 to [S1,S2] and F2 to [S3], and no rows give an empty map.
    val floorplanIdToOrderedHistoricalSheetIds = ArrayListMultimap.create<UUID, UUID>()

    // The query takes two parameters, and both are bound to the same project id.
    delegate.findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap(projectId, projectId).executeAsList().forEach {
      floorplanIdToOrderedHistoricalSheetIds.put(it.sheets_floorplan_id, it.sheets_id)
    }

    return floorplanIdToOrderedHistoricalSheetIds
  }

  /**
   * Only the version column of the single result row is returned, and the result is null when the
   * query yields no row.
   */
  fun findOldSheetVersionThresholdFor(floorplanId: UUID, maxFreshSheetCount: Long): Int? {
    return delegate.findOldSheetVersionThresholdFor(
      floorplanId,
      maxFreshSheetCount
    ).executeAsOneOrNull()?.version
  }

  /**
   * Finds the sheets that are deleted but still cached.
   */
  fun selectAllDeletedSheetsThatAreCached(): List<Sheet> {
    // Rows from this query go through mapToSheet, not mapToModel, one row at a time.
    return delegate.selectAllDeletedSheetsThatAreCached().executeAsList().map { SheetsDbModelMapper.mapToSheet(it) }
  }

  fun selectAllWithFloorplanIdInProject(projectId: UUID): List<Sheet> {
    return delegate.selectAllWithFloorplanIdInProject(projectId).executeAsList().map { SheetsDbModelMapper.mapToModel(it) }
  }

  fun deleteAllSheetsIn(projectId: UUID) {
    delegate.deleteByProjectId(projectId)
  }

  override fun deleteAll() {
    delegate.deleteAll()
  }

  /**
   * Returns the query's id column as it is, with no mapping, so the entries are typed nullable.
   */
  fun selectActiveSheetIdsInProject(projectId: UUID): List<UUID?> {
    return delegate.selectActiveSheetIdsInProject(projectId).executeAsList()
  }

  /**
   * Reduces the models to their ids, so deletion by model and by id share the same deleteByIds
   * query.
   */
  override fun delete(models: List<Sheet>) {
    deleteById(models.map { it.id })
  }

  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }

  /**
   * Each model becomes one insert inside a single transaction. If any insert throws, the exception
   * leaves the transaction block and the whole batch is rolled back. An empty list runs no
   * statements.
   */
  override fun insert(models: List<Sheet>): Unit =
    delegate.transaction {
      models.forEach { model ->
        delegate.insert(
          id = model.id,
          name = model.name,
          version = model.version,
          description = model.description,
          notes = model.notes,
          hasConflicts = model.hasConflicts,
          hasErrors = model.hasErrors,
          thumbUrl = model.thumbUrl,
          androidFullFileUrl = model.androidFullFileUrl,
          fileWidth = model.fileWidth,
          fileHeight = model.fileHeight,
          androidWidth = model.androidWidth,
          androidHeight = model.androidHeight,
          originalWidth = model.originalWidth,
          originalHeight = model.originalHeight,
          metersPerPixel = model.metersPerPixel,
          pdfWidth = model.pdfWidth,
          pdfHeight = model.pdfHeight,
          rotateDegrees = model.rotateDegrees,
          textContentUrl = model.textContentUrl,
          tileSize = model.tileSize,
          tilesBaseUrl = model.tilesBaseUrl,
          tilesPackageUrl = model.tilesPackageUrl,
          projectId = model.projectId,
          floorplanId = model.floorplanId,
          createdAt = model.createdAt,
          updatedAt = model.updatedAt,
          deviceUpdatedAt = model.deviceUpdatedAt,
          deletedAt = model.deletedAt
        )
      }
    }

  /**
   * Uses the same column list and transaction as insert but calls insertOrReplace per model, so
   * the conflict behaviour is decided by that query.
   */
  override fun insertOrReplace(models: List<Sheet>): Unit =
    delegate.transaction {
      models.forEach { model ->
        delegate.insertOrReplace(
          id = model.id,
          name = model.name,
          version = model.version,
          description = model.description,
          notes = model.notes,
          hasConflicts = model.hasConflicts,
          hasErrors = model.hasErrors,
          thumbUrl = model.thumbUrl,
          androidFullFileUrl = model.androidFullFileUrl,
          fileWidth = model.fileWidth,
          fileHeight = model.fileHeight,
          androidWidth = model.androidWidth,
          androidHeight = model.androidHeight,
          originalWidth = model.originalWidth,
          originalHeight = model.originalHeight,
          metersPerPixel = model.metersPerPixel,
          pdfWidth = model.pdfWidth,
          pdfHeight = model.pdfHeight,
          rotateDegrees = model.rotateDegrees,
          textContentUrl = model.textContentUrl,
          tileSize = model.tileSize,
          tilesBaseUrl = model.tilesBaseUrl,
          tilesPackageUrl = model.tilesPackageUrl,
          projectId = model.projectId,
          floorplanId = model.floorplanId,
          createdAt = model.createdAt,
          updatedAt = model.updatedAt,
          deviceUpdatedAt = model.deviceUpdatedAt,
          deletedAt = model.deletedAt
        )
      }
    }

  /**
   * Passes every column, with id last as the value that picks the row to change. Like insert, it
   * writes all models in one transaction.
   */
  override fun update(models: List<Sheet>) {
    delegate.transaction {
      models.forEach { model ->
        delegate.update(
          name = model.name,
          version = model.version,
          description = model.description,
          notes = model.notes,
          hasConflicts = model.hasConflicts,
          hasErrors = model.hasErrors,
          thumbUrl = model.thumbUrl,
          androidFullFileUrl = model.androidFullFileUrl,
          fileWidth = model.fileWidth,
          fileHeight = model.fileHeight,
          androidWidth = model.androidWidth,
          androidHeight = model.androidHeight,
          originalWidth = model.originalWidth,
          originalHeight = model.originalHeight,
          metersPerPixel = model.metersPerPixel,
          pdfWidth = model.pdfWidth,
          pdfHeight = model.pdfHeight,
          rotateDegrees = model.rotateDegrees,
          textContentUrl = model.textContentUrl,
          tileSize = model.tileSize,
          tilesBaseUrl = model.tilesBaseUrl,
          tilesPackageUrl = model.tilesPackageUrl,
          projectId = model.projectId,
          floorplanId = model.floorplanId,
          createdAt = model.createdAt,
          updatedAt = model.updatedAt,
          deviceUpdatedAt = model.deviceUpdatedAt,
          deletedAt = model.deletedAt,
          id = model.id
        )
      }
    }
  }
}
