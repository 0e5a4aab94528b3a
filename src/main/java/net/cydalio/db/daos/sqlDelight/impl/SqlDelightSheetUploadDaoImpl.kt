package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.SheetUploadDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.SheetUploadTable
import net.cydalio.models.SheetUpload

/**
 * Delegates storage calls to SheetUploadTable; the only logic here is wrapping the
 * unprocessed-uploads query in a lazily run QueryData.
 */
class SqlDelightSheetUploadDaoImpl(private val sheetUploadTable: SheetUploadTable) : Dao<SheetUpload, UUID>, SheetUploadDao {
  override fun deleteAllSheetUploadsIn(projectId: UUID) {
    sheetUploadTable.deleteAllSheetUploadsIn(projectId)
  }

  /**
   * The lambda defers the table query until the QueryData runs it, and re-runs it on each
   * evaluation, so results reflect the current rows. The name list names only this table, so
   * changes to other tables are not tied to this query.
   */
  override fun buildQueryDataForUnprocessedSheetUploadsIn(projectId: UUID): QueryData<SheetUpload> {
    return QueryData(listOf(tableName), false) { sheetUploadTable.findUnprocessedUploadsIn(projectId) }
  }

  override fun delete(models: List<SheetUpload>) {
    sheetUploadTable.delete(models)
  }

  override fun delete(model: SheetUpload) {
    sheetUploadTable.delete(model)
  }

  override fun deleteAll() {
    sheetUploadTable.deleteAll()
  }

  override fun deleteById(ids: List<UUID>) {
    sheetUploadTable.deleteById(ids)
  }

  override fun deleteById(id: UUID) {
    sheetUploadTable.deleteById(id)
  }

  override fun findById(id: UUID): SheetUpload? {
    return sheetUploadTable.findById(id)
  }

  override val tableName: TableName get() {
    return sheetUploadTable.tableName
  }

  override fun insert(models: List<SheetUpload>) {
    sheetUploadTable.insert(models)
  }

  override fun insert(model: SheetUpload) {
    sheetUploadTable.insert(model)
  }

  override fun insertOrReplace(models: List<SheetUpload>) {
    sheetUploadTable.insertOrReplace(models)
  }

  override fun insertOrReplace(model: SheetUpload) {
    sheetUploadTable.insertOrReplace(model)
  }

  override fun update(models: List<SheetUpload>) {
    sheetUploadTable.update(models)
  }

  override fun update(model: SheetUpload) {
    sheetUploadTable.update(model)
  }
}
