/*
 * Stores and reads queued remote multi-hyperlink records through a generated query object. Rows
 * are turned into RemoteMultiHyperlink by RemoteMultiHyperlinksDbModelMapper on the way out. Batch
 * writes run every row inside one delegate transaction, so a thrown error abandons the whole
 * batch. Single-model writes and deletes defer to the Table interface's default methods. Count
 * queries report whether any queued calls exist for a local model or a sheet.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID

import net.cydalio.db.local.RemoteMultiHyperlinksQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteMultiHyperlinksDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteMultiHyperlink

class RemoteMultiHyperlinksTable(private val delegate: RemoteMultiHyperlinksQueries) : Table<RemoteMultiHyperlink> {
  fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
    // executeAsOne expects exactly one row from the count query; a count of 1 or more, such as 3,
    // yields true, and 0 yields false.
    return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
  }

  fun arePersistedApiCallsAvailableForSheet(sheetId: UUID): Boolean {
    return delegate.countPersistedApiCallsForSheetId(sheetId).executeAsOne() > 0
  }

  override fun deleteAll() {
    delegate.deleteAll()
  }

  fun deleteAllIn(projectId: UUID) {
    delegate.deleteByProjectId(projectId)
  }

  fun findTopPersistedApiCall(): RemoteMultiHyperlink? {
    // Returns null when the query yields no row; otherwise the single row is converted by the
    // mapper.
    return delegate.selectTopApiCall().executeAsOneOrNull()?.let(RemoteMultiHyperlinksDbModelMapper::mapToModel)
  }

  override val tableName: TableName
    get() = TableName.REMOTE_MULTI_HYPERLINKS

  /**
   * These single-model overrides add nothing of their own and defer to Table's default
   * implementation.
   */
  override fun delete(hyperlink: RemoteMultiHyperlink) = super.delete(hyperlink)

  override fun deleteById(id: UUID) = super.deleteById(id)

  override fun findById(id: UUID): RemoteMultiHyperlink? {
    return delegate.selectById(id).executeAsOneOrNull()?.let(RemoteMultiHyperlinksDbModelMapper::mapToModel)
  }

  override fun insert(hyperlink: RemoteMultiHyperlink) = super.insert(hyperlink)

  override fun insertOrReplace(hyperlink: RemoteMultiHyperlink) = super.insertOrReplace(hyperlink)

  override fun update(hyperlink: RemoteMultiHyperlink) = super.update(hyperlink)

  /**
   * Only the ids are collected, so a list of two models becomes one deleteByIds call carrying two
   * ids.
   */
  override fun delete(models: List<RemoteMultiHyperlink>) = deleteById(models.map { it.id })

  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }

  override fun insert(models: List<RemoteMultiHyperlink>) {
    delegate.transaction {
      // Rows are inserted in list order. A failing row is logged with its model and rethrown, so
      // the transaction is abandoned and earlier rows from the same batch are not kept.
      models.forEach { hyperlink ->
        try {
          delegate.insert(
            id = hyperlink.id,
            multiHyperlinkId = hyperlink.multiHyperlinkId,
            sheetId = hyperlink.sheetId,
            projectId = hyperlink.projectId,
            apiEvent = hyperlink.apiEvent,
            apiUserId = hyperlink.apiUserId,
            apiBatchNumber = hyperlink.apiBatchNumber,
            jsonString = hyperlink.jsonString
          )
        } catch (e: Throwable) {
          Lumber.e(e, "RemoteMultiHyperlinksTable#insert $hyperlink")
          throw e
        }
      }
    }
  }

  override fun insertOrReplace(models: List<RemoteMultiHyperlink>) {
    delegate.transaction {
      models.forEach { hyperlink -> delegate.insertOrReplace(
        id = hyperlink.id,
        multiHyperlinkId = hyperlink.multiHyperlinkId,
        sheetId = hyperlink.sheetId,
        projectId = hyperlink.projectId,
        apiEvent = hyperlink.apiEvent,
        apiUserId = hyperlink.apiUserId,
        apiBatchNumber = hyperlink.apiBatchNumber,
        jsonString =  hyperlink.jsonString
      )}
    }
  }

  override fun update(models: List<RemoteMultiHyperlink>) {
    delegate.transaction {
      // Every column is overwritten from the model, and id is passed last to select which row
      // changes.
      models.forEach { hyperlink -> delegate.update(
        multiHyperlinkId = hyperlink.multiHyperlinkId,
        sheetId = hyperlink.sheetId,
        projectId = hyperlink.projectId,
        apiEvent = hyperlink.apiEvent,
        apiUserId = hyperlink.apiUserId,
        apiBatchNumber = hyperlink.apiBatchNumber,
        jsonString =  hyperlink.jsonString,
        id = hyperlink.id
      )}
    }
  }
}
