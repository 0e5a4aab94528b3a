/*
 * Exposes the remote RFI attachment table through the RemoteModelDao and Dao interfaces without
 * adding logic of its own. Dao members not written here reach the table through Kotlin class
 * delegation, and each member written here calls the table's method of the same name with the same
 * argument. The table is therefore the only state, and every result comes from it, including
 * results for empty lists or unknown ids.
 */
package net.cydalio.db.daos.impl

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.remoteTables.RemoteRfiAttachmentsTable
import net.cydalio.models.remoteModels.RemoteRfiAttachment
import java.util.UUID

/**
 * The constructor's table is both the Dao delegate and the target of every explicit override.
 */
class RemoteRfiAttachmentDaoImpl(private val remoteRfiAttachmentsTable: RemoteRfiAttachmentsTable)
  : RemoteModelDao<RemoteRfiAttachment, UUID>, Dao<RemoteRfiAttachment, UUID> by remoteRfiAttachmentsTable {

  /**
   * Read through the getter on each access, so this always reports whatever name the table
   * currently returns.
   */
  override val tableName: TableName get() = remoteRfiAttachmentsTable.tableName

  override fun delete(models: List<RemoteRfiAttachment>) = remoteRfiAttachmentsTable.delete(models)

  override fun deleteAll() = remoteRfiAttachmentsTable.deleteAll()

  override fun deleteAllIn(projectId: UUID) = remoteRfiAttachmentsTable.deleteAllIn(projectId)

  override fun deleteById(ids: List<UUID>) = remoteRfiAttachmentsTable.deleteById(ids)

  /**
   * Expression bodies here declare no return type, so each forward takes the type the table's
   * method returns, which must still fit the interface's declaration.
   */
  override fun findById(id: UUID) = remoteRfiAttachmentsTable.findById(id)

  override fun insert(models: List<RemoteRfiAttachment>) = remoteRfiAttachmentsTable.insert(models)

  override fun insertOrReplace(models: List<RemoteRfiAttachment>)
    = remoteRfiAttachmentsTable.insertOrReplace(models)

  override fun update(models: List<RemoteRfiAttachment>) = remoteRfiAttachmentsTable.update(models)

  override fun findTopPersistedApiCall() = remoteRfiAttachmentsTable.findTopPersistedApiCall()

  override fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID)
    = remoteRfiAttachmentsTable.arePersistedApiCallsAvailableForLocalModelWithId(id)

}
