/*
 * Adapts the generated RemoteMarkupsQueries to the Table interface for remote markup records keyed
 * by UUID, in the same shape as the locations table. Reads map an optional row through
 * RemoteMarkupsDbModelMapper. The count queries answer yes or no per local model id or per sheet
 * id. Each batch write runs inside one delegate transaction.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID

import net.cydalio.db.local.RemoteMarkupsQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteMarkupsDbModelMapper
import net.cydalio.models.remoteModels.RemoteMarkup

class RemoteMarkupsTable(private val delegate: RemoteMarkupsQueries) : Table<RemoteMarkup, UUID> {
    override val tableName = TableName.REMOTE_MARKUPS
    override fun deleteAll() = delegate.deleteAll()

    /**
     * Returns null when the query yields no row; a row is mapped only when one is present.
     */
    fun findTopPersistedApiCall(): RemoteMarkup? {
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let { RemoteMarkupsDbModelMapper.mapToModel(it) }
    }

    override fun findById(id: UUID): RemoteMarkup? {
        return delegate.selectById(id).executeAsOneOrNull()?.let { RemoteMarkupsDbModelMapper.mapToModel(it) }
    }

    /**
     * True when at least one row counts for this local model id; zero gives false.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
    }

    /**
     * Same count-then-compare pattern, keyed by sheet id instead of a local model id.
     */
    fun arePersistedCallsAvailableForSheet(sheetId: UUID): Boolean {
        return delegate.countPersistedCallsAvailableForSheet(sheetId).executeAsOne() > 0
    }

    override fun insert(models: List<RemoteMarkup>) {
        // This insert does no logging, but a thrown exception still leaves the transaction and
        // keeps the whole batch from being committed.
        delegate.transaction {
            // Arguments start with id and end with jsonString, which differs from the locations
            // insert, so this order must follow this query's parameters.
            models.forEach { markup ->
                delegate.insert(
                    markup.id,
                    markup.markupId,
                    markup.sheetId,
                    markup.projectId,
                    markup.apiEvent,
                    markup.apiUserId,
                    markup.apiBatchNumber,
                    markup.jsonString
                )
            }
        }
    }

    /**
     * Same one-transaction-per-batch shape and argument order as insert, through the
     * insertOrReplace query.
     */
    override fun insertOrReplace(models: List<RemoteMarkup>) {
        delegate.transaction {
            models.forEach { markup ->
                delegate.insertOrReplace(
                    markup.id,
                    markup.markupId,
                    markup.sheetId,
                    markup.projectId,
                    markup.apiEvent,
                    markup.apiUserId,
                    markup.apiBatchNumber,
                    markup.jsonString
                )
            }
        }
    }

    override fun update(models: List<RemoteMarkup>) {
        delegate.transaction {
            // Here id moves to the last argument, after jsonString, so the field list must stay in
            // the update query's parameter order.
            models.forEach { markup ->
                delegate.update(
                    markup.markupId,
                    markup.sheetId,
                    markup.projectId,
                    markup.apiEvent,
                    markup.apiUserId,
                    markup.apiBatchNumber,
                    markup.jsonString,
                    markup.id
                )
            }
        }
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    /**
     * Deletes by id only, so the other fields of the passed models are ignored.
     */
    override fun delete(models: List<RemoteMarkup>) {
        deleteById(models.map { it.id })
    }

    /**
     * Removes the rows matched by projectId in a single query.
     */
    fun deleteAllIn(projectId: UUID) = delegate.deleteByProjectId(projectId)
}
