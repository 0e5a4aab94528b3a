/*
 * Adapts the generated RemoteLocationsQueries to the Table interface for remote location records
 * keyed by UUID. Each read runs one query and maps the optional row to a RemoteLocation through
 * RemoteLocationsDbModelMapper. Each batch write loops over its list inside a single delegate
 * transaction, so a batch commits as a whole. Deletes go straight to one query each.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID

import net.cydalio.db.local.RemoteLocationsQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteLocationsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteLocation

class RemoteLocationsTable(private val delegate: RemoteLocationsQueries) : Table<RemoteLocation, UUID> {
    override fun getTableName() = TableName.REMOTE_LOCATIONS
    override fun deleteAll() = delegate.deleteAll()

    /**
     * Returns null when the query yields no row; a row is mapped only when one is present.
     */
    fun findTopPersistedApiCall(): RemoteLocation? {
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let { RemoteLocationsDbModelMapper.mapToModel(it) }
    }

    override fun findById(id: UUID): RemoteLocation? {
        return delegate.selectById(id).executeAsOneOrNull()?.let { RemoteLocationsDbModelMapper.mapToModel(it) }
    }

    /**
     * True when the count for this local model id is at least one; a count of zero gives false.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
    }

    override fun insert(models: List<RemoteLocation>) {
        // There is one transaction per call, so an exception thrown for any row leaves the block
        // and none of the batch's rows are kept.
        delegate.transaction {
            models.forEach { location ->
                try {
                    delegate.insert(
                        location.projectId,
                        location.apiUserId,
                        location.apiBatchNumber,
                        location.jsonString,
                        location.id,
                        location.locationId,
                        location.apiEvent
                    )
                } catch (e: Throwable) {
                    // The failing model is logged before the exception is rethrown, and the
                    // rethrow is what stops the transaction from committing a partial batch.
                    Lumber.logger.e(e, "RemoteLocationsTable#insert $location")
                    throw e
                }
            }
        }
    }

    /**
     * Same one-transaction-per-batch shape as insert, but a failure here is not logged before it
     * propagates.
     */
    override fun insertOrReplace(models: List<RemoteLocation>) {
        delegate.transaction {
            models.forEach { location ->
                delegate.insertOrReplace(
                    location.projectId,
                    location.apiUserId,
                    location.apiBatchNumber,
                    location.jsonString,
                    location.id,
                    location.locationId,
                    location.apiEvent
                )
            }
        }
    }

    override fun update(models: List<RemoteLocation>) {
        delegate.transaction {
            // Unlike insert, the id goes last here, so the argument order must track the update
            // query's own parameter order.
            models.forEach { location ->
                delegate.update(
                    location.projectId,
                    location.apiUserId,
                    location.apiBatchNumber,
                    location.jsonString,
                    location.locationId,
                    location.apiEvent,
                    location.id
                )
            }
        }
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun delete(models: List<RemoteLocation>) {
        // Models are reduced to their ids, so only id matters for deletion and the other fields
        // are ignored.
        deleteById(models.map { it.id })
    }

    /**
     * Removes the rows matched by projectId in one query, outside any explicit transaction.
     */
    fun deleteAllIn(projectId: UUID) = delegate.deleteByProjectId(projectId)
}
