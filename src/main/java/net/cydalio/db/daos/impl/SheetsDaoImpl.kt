/*
 * Adapts SheetsTable to SheetDao, forwarding lookups and deletions by floorplan, project and
 * version. It also builds QueryData and QueryDatum objects whose producers call the table when
 * run. The active-sheets list query names both SHEETS and FLOORPLANS, while the single
 * active-sheet query names only SHEETS. Two methods reshape the table's lists into maps keyed by
 * sheet id.
 */
package net.cydalio.db.daos.impl

import com.google.common.collect.ListMultimap

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.SheetDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.SheetsTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.Sheet
import net.cydalio.models.lib.SheetTextContentInfo

/**
 * Dao members forward to sheetsTable, but tableName is fixed to SHEETS here rather than taken
 * from the table.
 */
class SheetsDaoImpl(private val sheetsTable: SheetsTable) : SheetDao, Dao<Sheet, UUID> by sheetsTable {
  /**
   * Kotlin delegation does not route calls made inside sheetsTable back to this object. So this
   * override changes tableName only for callers of the DAO and for the builders below, not for the
   * table itself.
   */
  override val tableName: TableName
    get() = TableName.SHEETS

  override fun buildQueryDatumForActiveSheet(sheetId: UUID): QueryDatum<Sheet> {
    return QueryDatum(
      tableNames = listOf(tableName),
      usesSharedVolatileCache = false,
      dataProducer = { sheetsTable.findActiveSheet(sheetId) }
    )
  }

  /**
   * Uses the same list that getTablesInvolvedInActiveSheetsQuery exposes, so callers can learn
   * this query's tables without building it.
   */
  override fun buildQueryDataForActiveSheetsOrderedByVersionFor(floorplanId: UUID): QueryData<Sheet> {
    return QueryData(
      tableNames = getTablesInvolvedInActiveSheetsQuery(),
      usesSharedVolatileCache = false,
      dataProducer = { sheetsTable.findActiveSheetsOrderedByVersionFor(floorplanId) }
    )
  }

  override fun deleteAllSheetsIn(projectId: UUID) {
    sheetsTable.deleteAllSheetsIn(projectId)
  }

  override fun findActiveSheetIdsInProject(projectId: UUID): List<UUID> {
    return sheetsTable.selectActiveSheetIdsInProject(projectId)
  }

  override fun findAllDeletedSheetsThatAreStillCached(): List<Sheet> {
    return sheetsTable.selectAllDeletedSheetsThatAreCached()
  }

  override fun findPreviousActiveSheetFor(floorplanId: UUID, version: Int): Sheet? {
    return sheetsTable.findPreviousActiveSheetFor(floorplanId, version)
  }

  override fun findLatestActiveSheetFor(floorplanId: UUID): Sheet? {
    return sheetsTable.findLatestActiveSheetFor(floorplanId)
  }

  override fun findOldSheetVersionThresholdFor(floorplanId: UUID, maxFreshSheetCount: Int): Int? {
    return sheetsTable.findOldSheetVersionThresholdFor(floorplanId, maxFreshSheetCount)
  }

  override fun findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap(projectId: UUID): ListMultimap<UUID, UUID> {
    return sheetsTable.findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap(projectId)
  }

  override fun getTablesInvolvedInActiveSheetsQuery(): List<TableName> =
    listOf(TableName.SHEETS, TableName.FLOORPLANS)

  /**
   * toMap keeps one entry per id, the last on duplicates. A requested id with no returned sheet
   * gets no entry: for ids {a, b} with only a found, the result is {a: info}.
   */
  override fun findTextContentInfoForSheets(sheetIds: Set<UUID>): Map<UUID, SheetTextContentInfo> {
    return sheetsTable.findByIds(sheetIds)
      .map { sheet -> sheet.id to SheetTextContentInfo.fromSheet(sheet) }
      .toMap()
  }

  /**
   * Keys each sheet by its id; if an id repeats, the later sheet replaces the earlier.
   */
  override fun findSheetsInProject(projectId: UUID): Map<UUID, Sheet> {
    return sheetsTable.selectAllWithFloorplanIdInProject(projectId)
      .map { sheet -> sheet.id to sheet }
      .toMap()
  }

  override fun findById(id: UUID): Sheet? = sheetsTable.findById(id)
  override fun deleteById(id: UUID): Unit = sheetsTable.deleteById(id)
  override fun delete(model: Sheet): Unit = sheetsTable.delete(model)
  override fun insert(model: Sheet): Unit = sheetsTable.insert(model)
  override fun update(model: Sheet): Unit = sheetsTable.update(model)
  override fun insertOrReplace(model: Sheet): Unit = sheetsTable.insertOrReplace(model)
}
