/*
 * Keeps stored remote automatic hyperlink API call records in a local table and exposes them
 * through the shared Table interface. Each read runs one generated query and turns a found row
 * into a model with the db model mapper. Each multi-model write loops inside one delegate
 * transaction, so an exception on any row rolls back the whole batch. The count checks turn one
 * count result into a yes or no answer.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID

import net.cydalio.db.local.RemoteAutomaticHyperlinksQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteAutomaticHyperlinksDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteAutomaticHyperlink

class RemoteAutomaticHyperlinksTable(
    private val delegate: RemoteAutomaticHyperlinksQueries
) : Table<RemoteAutomaticHyperlink, UUID> {

    override fun deleteAll() {
        delegate.deleteAll()
    }

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * executeAsOne expects exactly one result row and throws otherwise; any count above zero gives
     * true, so 0 gives false and 3 gives true.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id : UUID) : Boolean =
        delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0


    /**
     * Same count-to-Boolean rule as the check above, but the count is scoped to a sheet id rather
     * than a local model id.
     */
    fun arePersistedCallsAvailableForSheet(sheetId: UUID) : Boolean {
        return delegate.countPersistedCallsAvailableForSheet(sheetId).executeAsOne() > 0
    }

    override val tableName: TableName =
        TableName.REMOTE_AUTOMATIC_HYPERLINKS

    override fun findById(id: UUID): RemoteAutomaticHyperlink? {
        // executeAsOneOrNull returns null when no row matches, so an unknown id yields null
        // instead of an exception, and the mapper runs only on a found row.
        return delegate.selectById(id).executeAsOneOrNull()?.let {
            RemoteAutomaticHyperlinksDbModelMapper.mapToModel(it)
        }
    }

    /**
     * The select query decides which row is the top one; if it ever returned more than one row,
     * executeAsOneOrNull would throw.
     */
    fun findTopPersistedApiCall() : RemoteAutomaticHyperlink? {
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let {
            RemoteAutomaticHyperlinksDbModelMapper.mapToModel(it)
        }
    }

    override fun delete(models: List<RemoteAutomaticHyperlink>) {
        // Only the ids are read, so other fields of the passed models need not match the stored
        // rows.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun insert(models: List<RemoteAutomaticHyperlink>) {
        // All inserts share one transaction, so a failure on a later row also undoes the rows
        // already inserted in this call.
        delegate.transaction {
            models.forEach { hyperlink ->
                try {
                    delegate.insert(
                        id = hyperlink.id,
                        automaticHyperlinkId = hyperlink.automaticHyperlinkId,
                        apiProjectId = hyperlink.projectId,
                        apiEvent = hyperlink.apiEvent,
                        apiUserId = hyperlink.apiUserId,
                        apiBatchNumber = hyperlink.apiBatchNumber
                    )
                } catch (error: Throwable) {
                    // The failing model is logged in its string form, then the error is rethrown
                    // so the transaction aborts instead of committing a partial batch.
                    Lumber.e(error, "RemoteAutomaticHyperlinksTable#insert $hyperlink")
                    throw error
                }
            }
        }
    }

    /**
     * Unlike insert, a failing row is not logged here, but its exception still leaves the
     * transaction and rolls it back.
     */
    override fun insertOrReplace(models: List<RemoteAutomaticHyperlink>) {
        delegate.transaction {
            models.forEach { hyperlink ->
                delegate.insertOrReplace(
                    id = hyperlink.id,
                    automaticHyperlinkId = hyperlink.automaticHyperlinkId,
                    apiProjectId = hyperlink.projectId,
                    apiEvent = hyperlink.apiEvent,
                    apiUserId = hyperlink.apiUserId,
                    apiBatchNumber = hyperlink.apiBatchNumber
                )
            }
        }
    }

    /**
     * The id only selects the row to change; every other column is overwritten from the model,
     * with projectId stored as apiProjectId.
     */
    override fun update(models: List<RemoteAutomaticHyperlink>) {
        delegate.transaction {
            models.forEach { hyperlink ->
                delegate.update(
                    automaticHyperlinkId = hyperlink.automaticHyperlinkId,
                    apiProjectId = hyperlink.projectId,
                    apiEvent = hyperlink.apiEvent,
                    apiUserId = hyperlink.apiUserId,
                    apiBatchNumber = hyperlink.apiBatchNumber,
                    id = hyperlink.id
                )
            }
        }
    }

}
