/*
 * Gives callers a RemoteModelDao and Dao view of the remote sheet upload table. Each explicit
 * override calls the table method of the same name with the same argument. Dao members that are
 * not overridden reach that table through delegation, so behaviour on failure or on missing rows
 * is whatever the table does.
 */
package net.cydalio.db.daos.impl

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteSheetUploadsTable
import net.cydalio.models.remoteModels.RemoteSheetUpload
import java.util.UUID

class RemoteSheetUploadDaoImpl(private val remoteSheetUploadsTable: RemoteSheetUploadsTable)
  : RemoteModelDao<RemoteSheetUpload, UUID>, Dao<RemoteSheetUpload, UUID> by remoteSheetUploadsTable {

  /**
   * Getter reads the table's name on every access rather than storing it.
   */
  override val tableName: TableName get() = remoteSheetUploadsTable.tableName

  override fun delete(models: List<RemoteSheetUpload>) = remoteSheetUploadsTable.delete(models)

  override fun deleteAll() = remoteSheetUploadsTable.deleteAll()

  /**
   * The projectId scopes the delete, and the table decides which rows belong to that project.
   */
  override fun deleteAllIn(projectId: UUID) = remoteSheetUploadsTable.deleteAllIn(projectId)

  override fun deleteById(ids: List<UUID>) = remoteSheetUploadsTable.deleteById(ids)

  override fun findById(id: UUID) = remoteSheetUploadsTable.findById(id)

  override fun insert(models: List<RemoteSheetUpload>) = remoteSheetUploadsTable.insert(models)

  override fun insertOrReplace(models: List<RemoteSheetUpload>)
    = remoteSheetUploadsTable.insertOrReplace(models)

  override fun update(models: List<RemoteSheetUpload>) = remoteSheetUploadsTable.update(models)

  /**
   * Returns exactly what the table yields, with no filtering or caching in this class.
   */
  override fun findTopPersistedApiCall() = remoteSheetUploadsTable.findTopPersistedApiCall()

  override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID)
    = remoteSheetUploadsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

}
