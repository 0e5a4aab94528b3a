/*
 * Presents the remote sheets table as a RemoteModelDao and Dao. Every data operation forwards to
 * the constructor's table, either through an explicit override or through Dao delegation. Only
 * tableName is answered inside this class.
 */
package net.cydalio.db.daos.impl

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteSheetsTable
import net.cydalio.models.remoteModels.RemoteSheet
import java.util.UUID

/**
 * Because Dao is delegated with "by", any Dao member without an override here still runs on
 * remoteSheetsTable. Adding an override replaces that path for this class only.
 */
class RemoteSheetsDaoImpl(private val remoteSheetsTable: RemoteSheetsTable)
  : RemoteModelDao<RemoteSheet, UUID>, Dao<RemoteSheet, UUID> by remoteSheetsTable {

  /**
   * Unlike the other members, this returns the fixed REMOTE_SHEETS constant instead of asking the
   * table, so it does not follow the table's own name.
   */
  override val tableName: TableName get() = TableName.REMOTE_SHEETS

  override fun delete(models: List<RemoteSheet>) = remoteSheetsTable.delete(models)

  override fun deleteAll() = remoteSheetsTable.deleteAll()

  override fun deleteAllIn(projectId: UUID) = remoteSheetsTable.deleteAllIn(projectId)

  override fun deleteById(ids: List<UUID>) = remoteSheetsTable.deleteById(ids)

  override fun findById(id: UUID) = remoteSheetsTable.findById(id)

  override fun insert(models: List<RemoteSheet>) = remoteSheetsTable.insert(models)

  override fun insertOrReplace(models: List<RemoteSheet>) = remoteSheetsTable.insertOrReplace(models)

  override fun update(models: List<RemoteSheet>) = remoteSheetsTable.update(models)

  override fun findTopPersistedApiCall() = remoteSheetsTable.findTopPersistedApiCall()

  /**
   * Forwards the id unchanged, so the table determines the answer.
   */
  override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID)
    = remoteSheetsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

}
