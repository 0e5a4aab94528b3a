/*
 * Backs Sheet persistence and sheet queries by delegating to SheetsTable, and adds only small
 * conversions: an Int-to-Long widening for the version threshold, and reshaping row lists into
 * maps keyed by sheet id. The QueryData and QueryDatum builders pair a table name list with a
 * lambda that holds the table lookup. getTablesInvolvedInActiveSheetsQuery reports a wider, fixed
 * set of tables on its own.
 */
package net.cydalio.db.daos.sqlDelight.impl

import com.google.common.collect.ListMultimap

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.SheetDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.SheetsTable
import net.cydalio.models.Sheet
import net.cydalio.models.lib.SheetTextContentInfo

/**
 * Adapter over SheetsTable. Unlike the other DAOs it returns a fixed name rather than asking
 * the table, and it reshapes some results into maps.
 */
class SqlDelightSheetsDaoImpl(private val sheetsTable: SheetsTable) : Dao<Sheet, UUID>, SheetDao {
  override val tableName: TableName get() {
    return TableName.SHEETS
  }

  override fun deleteAllSheetsIn(projectId: UUID) {
    sheetsTable.deleteAllSheetsIn(projectId)
  }

  /**
   * floorplanId is captured in the lambda, and the name list comes from tableName, so it holds
   * only SHEETS.
   */
  override fun buildQueryDataForActiveSheetsOrderedByVersionFor(floorplanId: UUID): QueryData<Sheet> {
    return QueryData<Sheet>(
            listOf(tableName),
            false) { sheetsTable.findActiveSheetsOrderedByVersionFor(floorplanId) }
  }

  /**
   * Same shape as the list builder, but it wraps a single result in QueryDatum, looked up by the
   * captured sheetId.
   */
  override fun buildQueryDatumForActiveSheet(sheetId: UUID): QueryDatum<Sheet> {
    return QueryDatum<Sheet>(
            listOf(tableName),
            false) { sheetsTable.findActiveSheet(sheetId) }
  }

  override fun delete(models: List<Sheet>) {
    sheetsTable.delete(models)
  }

  override fun delete(model: Sheet) {
    sheetsTable.delete(model)
  }

  override fun deleteAll() {
    sheetsTable.deleteAll()
  }

  override fun deleteById(ids: List<UUID>) {
    sheetsTable.deleteById(ids)
  }

  override fun deleteById(id: UUID) {
    sheetsTable.deleteById(id)
  }

  override fun findById(id: UUID): Sheet? {
    return sheetsTable.findById(id)
  }

  /**
   * maxFreshSheetCount is widened to Long for the table call, and a null result from the table
   * passes through unchanged.
   */
  override fun findOldSheetVersionThresholdFor(floorplanId: UUID, maxFreshSheetCount: Int): Int? {
    return sheetsTable.findOldSheetVersionThresholdFor(floorplanId, maxFreshSheetCount.toLong())
  }

  override fun findLatestActiveSheetFor(floorplanId: UUID): Sheet? {
    return sheetsTable.findLatestActiveSheetFor(floorplanId)
  }

  override fun findPreviousActiveSheetFor(floorplanId: UUID, version: Int): Sheet? {
    return sheetsTable.findPreviousActiveSheetFor(floorplanId, version)
  }

  override fun findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap(projectId: UUID): ListMultimap<UUID, UUID> {
    return sheetsTable.findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap(projectId)
  }

  override fun findAllDeletedSheetsThatAreStillCached(): List<Sheet> {
    return sheetsTable.selectAllDeletedSheetsThatAreCached()
  }

  /**
   * Builds id-to-info pairs from the rows findByIds returns and collects them with toMap. For
   * sheets A and B the result maps A.id to A's info and B.id to B's info, and an empty row list
   * gives an empty map. If two rows shared an id, the later one would win.
   */
  override fun findTextContentInfoForSheets(sheetIds: Set<UUID>): Map<UUID, SheetTextContentInfo> {
    return sheetsTable.findByIds(sheetIds).map { it.id to SheetTextContentInfo.fromSheet(it) }.toMap()
  }

  /**
   * Keys each selected sheet by its id in the same way, so a caller can look up a sheet by id
   * without scanning the list.
   */
  override fun findSheetsInProject(projectId: UUID): Map<UUID, Sheet> {
    return sheetsTable.selectAllWithFloorplanIdInProject(projectId).map { it.id to it }.toMap()
  }

  override fun findActiveSheetIdsInProject(projectId: UUID): List<UUID> {
    return sheetsTable.selectActiveSheetIdsInProject(projectId)
  }

  /**
   * Fixed list, not derived from any query. It names FLOORPLANS as well as SHEETS.
   */
  override fun getTablesInvolvedInActiveSheetsQuery(): List<TableName> {
    return listOf(TableName.SHEETS, TableName.FLOORPLANS)
  }

  override fun insert(models: List<Sheet>) {
    sheetsTable.insert(models)
  }

  override fun insert(model: Sheet) {
    sheetsTable.insert(model)
  }

  override fun insertOrReplace(models: List<Sheet>) {
    sheetsTable.insertOrReplace(models)
  }

  override fun insertOrReplace(model: Sheet) {
    sheetsTable.insertOrReplace(model)
  }

  override fun update(models: List<Sheet>) {
    sheetsTable.update(models)
  }

  override fun update(model: Sheet) {
    sheetsTable.update(model)
  }
}
