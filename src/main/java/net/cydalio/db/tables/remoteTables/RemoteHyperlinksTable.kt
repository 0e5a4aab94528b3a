/*
 * Stores queued remote API calls about hyperlinks in a local table and maps rows back to
 * RemoteHyperlink through RemoteHyperlinksDbModelMapper. Writes go straight to the queries
 * delegate, and each batch runs inside one transaction. Only insert logs the failing model before
 * rethrowing; update and insertOrReplace let a failure propagate unlogged. Callers can read the
 * next stored call and ask whether calls remain for a sheet id or a local model id. They can
 * delete by row id, by project or on the whole table.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID

import net.cydalio.db.local.RemoteHyperlinksQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteHyperlinksDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteHyperlink

class RemoteHyperlinksTable(private val delegate: RemoteHyperlinksQueries) :
    Table<RemoteHyperlink, UUID> {
    override fun findById(id: UUID): RemoteHyperlink? {
        return delegate.selectById(id)
            .executeAsOneOrNull()
            ?.let(RemoteHyperlinksDbModelMapper::mapToModel)
    }

    /**
     * Only each model's id is used; the actual delete happens in deleteById.
     */
    override fun delete(models: List<RemoteHyperlink>) {
        deleteById(models.map(RemoteHyperlink::id))
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun insert(models: List<RemoteHyperlink>) {
        // The list shares one transaction, so after a rethrown failure the remaining hyperlinks
        // are not inserted.
        delegate.transaction {
            models.forEach { hyperlink ->
                try {
                    delegate.insert(
                        id = hyperlink.id,
                        hyperlinkId = hyperlink.hyperlinkId,
                        attachmentId = hyperlink.attachmentId,
                        formId = hyperlink.formId,
                        sheetId = hyperlink.sheetId,
                        projectId = hyperlink.projectId,
                        apiEvent = hyperlink.apiEvent,
                        apiUserId = hyperlink.apiUserId,
                        apiBatchNumber = hyperlink.apiBatchNumber,
                        jsonString = hyperlink.jsonString
                    )
                } catch (e: Throwable) {
                    // Logs the offending model's string form, then rethrows so the transaction and
                    // the caller still see the error.
                    Lumber.e(e, "RemoteHyperlinksTable#insert $hyperlink")
                    throw e
                }
            }
        }
    }

    override fun update(models: List<RemoteHyperlink>) {
        delegate.transaction {
            // Each hyperlink updates the row whose id equals hyperlink.id. With no try block here,
            // a failure leaves the loop without a log entry.
            models.forEach { hyperlink ->
                delegate.update(
                    hyperlinkId = hyperlink.hyperlinkId,
                    attachmentId = hyperlink.attachmentId,
                    formId = hyperlink.formId,
                    sheetId = hyperlink.sheetId,
                    projectId = hyperlink.projectId,
                    apiEvent = hyperlink.apiEvent,
                    apiUserId = hyperlink.apiUserId,
                    apiBatchNumber = hyperlink.apiBatchNumber,
                    jsonString = hyperlink.jsonString,
                    id = hyperlink.id
                )
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteHyperlink>) {
        delegate.transaction {
            // Uses the same column mapping as insert but has no logging around the call, so a
            // failing row is reported only by the thrown exception.
            models.forEach { hyperlink ->
                delegate.insertOrReplace(
                    id = hyperlink.id,
                    hyperlinkId = hyperlink.hyperlinkId,
                    attachmentId = hyperlink.attachmentId,
                    formId = hyperlink.formId,
                    sheetId = hyperlink.sheetId,
                    projectId = hyperlink.projectId,
                    apiEvent = hyperlink.apiEvent,
                    apiUserId = hyperlink.apiUserId,
                    apiBatchNumber = hyperlink.apiBatchNumber,
                    jsonString = hyperlink.jsonString
                )
            }
        }
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Removes calls by their project id column, not by row id.
     */
    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    override fun getTableName(): TableName {
        return TableName.REMOTE_HYPERLINKS
    }

    /**
     * Null when nothing is stored; the query decides which row is top.
     */
    fun findTopPersistedApiCall(): RemoteHyperlink? {
        return delegate.selectTopApiCall()
            .executeAsOneOrNull()
            ?.let(RemoteHyperlinksDbModelMapper::mapToModel)
    }

    /**
     * True when the count query finds at least one call for this sheet id; false when the count is
     * zero.
     */
    fun arePersistedApiCallsAvailableForSheetWithId(id: UUID): Boolean {
        return delegate.countPersistedApiCallsForSheetId(id)
            .executeAsOne() > 0
    }

    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return delegate.countPersistedApiCallsForLocalModelId(id)
            .executeAsOne() > 0
    }
}
