/*
 * Adapts SheetUploadTable to SheetUploadDao. CRUD and project-wide deletion forward directly, and
 * the unprocessed-upload lookup is returned as a QueryData whose producer is run later.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.SheetUploadDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.SheetUploadTable
import net.cydalio.models.SheetUpload

/**
 * All Dao members delegate to sheetUploadTable, including tableName, which is used below for
 * invalidation.
 */
class SheetUploadDaoImpl(private val sheetUploadTable: SheetUploadTable) : SheetUploadDao,
  Dao<SheetUpload, UUID> by sheetUploadTable {
  override fun buildQueryDataForUnprocessedSheetUploadsIn(projectId: UUID): QueryData<SheetUpload> {
    // Nothing is read here. The lambda keeps projectId and calls findUnprocessedUploadsIn each
    // time it is invoked. The shared volatile cache flag is off, and the only table listed is the
    // one this DAO delegates to.
    return QueryData(
      tableNames = listOf(tableName),
      usesSharedVolatileCache = false,
      dataProducer = { sheetUploadTable.findUnprocessedUploadsIn(projectId) }
    )
  }

  override fun deleteAllSheetUploadsIn(projectId: UUID): Unit = sheetUploadTable.deleteAllSheetUploadsIn(projectId)

  override fun findById(id: UUID): SheetUpload? = sheetUploadTable.findById(id)
  override fun deleteById(id: UUID): Unit = sheetUploadTable.deleteById(id)
  override fun delete(model: SheetUpload): Unit = sheetUploadTable.delete(model)
  override fun insert(model: SheetUpload): Unit = sheetUploadTable.insert(model)
  override fun update(model: SheetUpload): Unit = sheetUploadTable.update(model)
  override fun insertOrReplace(model: SheetUpload): Unit = sheetUploadTable.insertOrReplace(model)
}
