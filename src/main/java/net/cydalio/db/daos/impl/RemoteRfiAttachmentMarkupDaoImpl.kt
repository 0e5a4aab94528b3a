/*
 * Adapts the remote RFI attachment markup table to RemoteModelDao and Dao with pure pass-through
 * calls. Deletes, inserts, updates, lookups and the persisted API call queries all go to the
 * single table given to the constructor. Any Dao member not listed here reaches that same table
 * through class delegation, so this class imposes no state or call order of its own.
 */
package net.cydalio.db.daos.impl

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteRfiAttachmentMarkupsTable
import net.cydalio.models.remoteModels.RemoteRfiAttachmentMarkup
import java.util.UUID

class RemoteRfiAttachmentMarkupDaoImpl(private val remoteRfiAttachmentMarkupsTable:
                                       RemoteRfiAttachmentMarkupsTable)
  : RemoteModelDao<RemoteRfiAttachmentMarkup, UUID>,
    Dao<RemoteRfiAttachmentMarkup, UUID> by remoteRfiAttachmentMarkupsTable {

  /**
   * A getter rather than a stored value, so the name is read from the table on every access.
   */
  override val tableName: TableName get() = remoteRfiAttachmentMarkupsTable.tableName

  /**
   * The models list is handed over as given, so the table alone decides what an empty list or
   * duplicate entries do.
   */
  override fun delete(models: List<RemoteRfiAttachmentMarkup>)
    = remoteRfiAttachmentMarkupsTable.delete(models)

  override fun deleteAll() = remoteRfiAttachmentMarkupsTable.deleteAll()

  override fun deleteAllIn(projectId: UUID) = remoteRfiAttachmentMarkupsTable.deleteAllIn(projectId)

  override fun deleteById(ids: List<UUID>) = remoteRfiAttachmentMarkupsTable.deleteById(ids)

  override fun findById(id: UUID) = remoteRfiAttachmentMarkupsTable.findById(id)

  override fun insert(models: List<RemoteRfiAttachmentMarkup>)
    = remoteRfiAttachmentMarkupsTable.insert(models)

  override fun insertOrReplace(models: List<RemoteRfiAttachmentMarkup>)
    = remoteRfiAttachmentMarkupsTable.insertOrReplace(models)

  override fun update(models: List<RemoteRfiAttachmentMarkup>)
    = remoteRfiAttachmentMarkupsTable.update(models)

  /**
   * Returns the table's result unchanged, with the type inferred from the table's method.
   */
  override fun findTopPersistedApiCall() = remoteRfiAttachmentMarkupsTable.findTopPersistedApiCall()

  /**
   * The id is passed through as is, and the answer comes entirely from the table.
   */
  override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID)
    = remoteRfiAttachmentMarkupsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

}
