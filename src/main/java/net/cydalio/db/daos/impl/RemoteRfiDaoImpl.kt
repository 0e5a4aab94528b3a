/*
 * Routes every RemoteRfi data access call to a single RemoteRfisTable. The Dao interface is
 * delegated to that table, and each override here repeats the same one-line forward. The class
 * holds no state besides the table reference and returns the table's results unchanged.
 */
package net.cydalio.db.daos.impl

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteRfisTable
import net.cydalio.models.remoteModels.RemoteRfi
import java.util.UUID

class RemoteRfiDaoImpl(private val remoteRfisTable: RemoteRfisTable)
  : RemoteModelDao<RemoteRfi, UUID>, Dao<RemoteRfi, UUID> by remoteRfisTable {

  /**
   * Getter reads the table's name on every access instead of caching it.
   */
  override val tableName: TableName get() = remoteRfisTable.tableName

  override fun delete(models: List<RemoteRfi>) = remoteRfisTable.delete(models)

  override fun deleteAll() = remoteRfisTable.deleteAll()

  override fun deleteAllIn(projectId: UUID) = remoteRfisTable.deleteAllIn(projectId)

  override fun deleteById(ids: List<UUID>) = remoteRfisTable.deleteById(ids)

  override fun findById(id: UUID) = remoteRfisTable.findById(id)

  override fun insert(models: List<RemoteRfi>) = remoteRfisTable.insert(models)

  /**
   * This stays separate from insert; which existing rows get replaced is decided inside the table,
   * not here.
   */
  override fun insertOrReplace(models: List<RemoteRfi>) = remoteRfisTable.insertOrReplace(models)

  override fun update(models: List<RemoteRfi>) = remoteRfisTable.update(models)

  override fun findTopPersistedApiCall() = remoteRfisTable.findTopPersistedApiCall()

  override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID)
    = remoteRfisTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

}
