/*
 * Adapts RemoteAutomaticHyperlinksQueries to the Table<RemoteAutomaticHyperlink, UUID> contract,
 * passing the id, hyperlink id, project id and api fields as query parameters on write and mapping
 * rows back through RemoteAutomaticHyperlinksDbModelMapper on read. Every list write runs in one
 * transaction. Beyond the contract, it answers count-based existence checks per local model and
 * per sheet, deletes a project's rows and fetches the row selectTopApiCall returns.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteAutomaticHyperlinksQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteAutomaticHyperlinksDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteAutomaticHyperlink

class RemoteAutomaticHyperlinksTable(private val delegate: RemoteAutomaticHyperlinksQueries) : Table<RemoteAutomaticHyperlink, UUID> {
    override val tableName = TableName.REMOTE_AUTOMATIC_HYPERLINKS

    /**
     * Inserts the whole list atomically; the first failing element ends the loop and leaves the
     * rest untried.
     */
    override fun insert(models: List<RemoteAutomaticHyperlink>) {
        delegate.transaction {
            models.forEach { hyperlink ->
                try {
                    delegate.insert(
                        id = hyperlink.id,
                        automatic_hyperlink_id = hyperlink.automaticHyperlinkId,
                        project_id = hyperlink.projectId,
                        api_event = hyperlink.apiEvent,
                        api_user_id = hyperlink.apiUserId,
                        api_batch_number = hyperlink.apiBatchNumber
                    )
                } catch (e: Throwable) {
                    // Passes the exception and the failing hyperlink to Lumber.a.a, then rethrows
                    // so the transaction discards the batch's earlier inserts.
                    Lumber.a.a(e, "RemoteAutomaticHyperlinksTable#insert $hyperlink")
                    throw e
                }
            }
        }
    }

    /**
     * Mirrors insert's parameters, but exceptions reach the caller without the Lumber.a.a call.
     */
    override fun insertOrReplace(models: List<RemoteAutomaticHyperlink>) {
        delegate.transaction {
            models.forEach { hyperlink ->
                delegate.insertOrReplace(
                    id = hyperlink.id,
                    automatic_hyperlink_id = hyperlink.automaticHyperlinkId,
                    project_id = hyperlink.projectId,
                    api_event = hyperlink.apiEvent,
                    api_user_id = hyperlink.apiUserId,
                    api_batch_number = hyperlink.apiBatchNumber
                )
            }
        }
    }

    /**
     * Every non-key column is overwritten from the model, and id picks the row; the list shares
     * one transaction.
     */
    override fun update(models: List<RemoteAutomaticHyperlink>) {
        delegate.transaction {
            models.forEach { hyperlink ->
                delegate.update(
                    automatic_hyperlink_id = hyperlink.automaticHyperlinkId,
                    project_id = hyperlink.projectId,
                    api_event = hyperlink.apiEvent,
                    api_user_id = hyperlink.apiUserId,
                    api_batch_number = hyperlink.apiBatchNumber,
                    id = hyperlink.id
                )
            }
        }
    }

    /**
     * Only the ids of the given models are used, via deleteById.
     */
    override fun delete(models: List<RemoteAutomaticHyperlink>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Yields null when nothing matches the id; more than one matching row makes executeAsOneOrNull
     * throw.
     */
    override fun findById(id: UUID): RemoteAutomaticHyperlink? {
        return delegate.selectById(id)
            .executeAsOneOrNull()
            ?.let { RemoteAutomaticHyperlinksDbModelMapper.mapToModel(it) }
    }

    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean =
        delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0L

    /**
     * Reduces the sheet count to a flag: 1 or more gives true, 0 gives false.
     */
    fun arePersistedCallsAvailableForSheet(sheetId: UUID): Boolean =
        delegate.countPersistedCallsAvailableForSheet(sheetId).executeAsOne() > 0L


    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * Returns null when selectTopApiCall has no row; otherwise the row is mapped to a model.
     */
    fun findTopPersistedApiCall(): RemoteAutomaticHyperlink? =
        delegate.selectTopApiCall().executeAsOneOrNull()?.let { RemoteAutomaticHyperlinksDbModelMapper.mapToModel(it) }
}
