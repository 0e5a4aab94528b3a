/*
 * Stores RemoteMultiHyperlink records through the SQLDelight-generated
 * RemoteMultiHyperlinksQueries, one row per model holding its ids, api event, user, batch number
 * and JSON string. Each list write runs inside a single delegate transaction, so if an exception
 * escapes, none of that list's rows are kept. delete goes through deleteById using the models'
 * ids. Reads turn rows back into models with RemoteMultiHyperlinksDbModelMapper. The extra methods
 * report whether persisted api-call rows exist for a local model or a sheet, fetch the top one, or
 * clear a project.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID
import net.cydalio.db.local.RemoteMultiHyperlinksQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteMultiHyperlinksDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteMultiHyperlink

class RemoteMultiHyperlinksTable(private val delegate: RemoteMultiHyperlinksQueries) : Table<RemoteMultiHyperlink, UUID> {

    override val tableName: TableName
        get() = TableName.REMOTE_MULTI_HYPERLINKS

    override fun insert(models: List<RemoteMultiHyperlink>) {
        // Because the loop runs in one transaction, a failure on any model also undoes the models
        // this call already inserted.
        delegate.transaction {
            models.forEach {
                try {
                    delegate.insert(
                        id = it.id,
                        multi_hyperlink_id = it.multiHyperlinkId,
                        sheet_id = it.sheetId,
                        project_id = it.projectId,
                        api_event = it.apiEvent,
                        api_user_id = it.apiUserId,
                        api_batch_number = it.apiBatchNumber,
                        json_string = it.jsonString
                    )
                } catch (e: Throwable) {
                    // The failing model is logged and then rethrown, and the rethrow is what makes
                    // the transaction roll back rather than commit part of the list.
                    Lumber.e(e, "RemoteMultiHyperlinksTable#insert $it")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteMultiHyperlink>) {
        delegate.transaction {
            models.forEach {
                delegate.insertOrReplace(
                    id = it.id,
                    multi_hyperlink_id = it.multiHyperlinkId,
                    sheet_id = it.sheetId,
                    project_id = it.projectId,
                    api_event = it.apiEvent,
                    api_user_id = it.apiUserId,
                    api_batch_number = it.apiBatchNumber,
                    json_string = it.jsonString
                )
            }

        }
    }

    override fun update(models: List<RemoteMultiHyperlink>) {
        delegate.transaction {
            models.forEach {
                // Unlike insert, a failure here is not logged, but it still leaves the transaction
                // and undoes the whole list.
                delegate.update(
                    multi_hyperlink_id = it.multiHyperlinkId,
                    sheet_id = it.sheetId,
                    project_id = it.projectId,
                    api_event = it.apiEvent,
                    api_user_id = it.apiUserId,
                    api_batch_number = it.apiBatchNumber,
                    json_string = it.jsonString,
                    id = it.id
                )
            }
        }
    }

    override fun delete(models: List<RemoteMultiHyperlink>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): RemoteMultiHyperlink? {
        // executeAsOneOrNull gives null when no row matches this id, so a missing record returns
        // null instead of throwing.
        return delegate.selectById(id).executeAsOneOrNull()?.let { RemoteMultiHyperlinksDbModelMapper.mapToModel(it) }
    }

    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        // The count query returns one number, and any value above zero reports true.
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
    }

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    fun findTopPersistedApiCall(): RemoteMultiHyperlink? {
        // This is null when the query finds no row.
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let { RemoteMultiHyperlinksDbModelMapper.mapToModel(it) }
    }

    fun arePersistedApiCallsAvailableForSheet(sheetId: UUID): Boolean {
        return delegate.countPersistedApiCallsForSheetId(sheetId).executeAsOne() > 0
    }
}
