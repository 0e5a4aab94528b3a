/*
 * Keeps RFI records, each with its API event, user and batch number, in a local table by passing
 * every call to the generated query object and converting rows to models with the mapper. List
 * writes run in one transaction per call, so a thrown exception rolls back every row from that
 * call; only insert logs the failing model first. Deletes by id, by project and of the whole table
 * go straight to their queries.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID
import net.cydalio.db.local.RemoteRfisQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteRfisDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteRfi

class RemoteRfisTable(private val delegate: RemoteRfisQueries) : Table<RemoteRfi, UUID> {
    override val tableName: TableName
        get() = TableName.REMOTE_RFIS

    /**
     * Deleting by model only reads each model's id and reuses the id-based delete.
     */
    override fun delete(models: List<RemoteRfi>) = deleteById(models.map { it.id })
    override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)
    override fun deleteAll() = delegate.deleteAll()
    fun deleteAllIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

    override fun findById(id: UUID): RemoteRfi? = delegate.selectById(id).executeAsOneOrNull()?.let { RemoteRfisDbModelMapper.mapToModel(it) }

    override fun insert(models: List<RemoteRfi>) = delegate.transaction {
        models.forEach { jwApiCall ->
            try {
                delegate.insert(
                    jwApiCall.id,
                    jwApiCall.rfiId,
                    jwApiCall.creatorPmGroupId,
                    jwApiCall.locationId,
                    jwApiCall.projectId,
                    jwApiCall.apiEvent,
                    jwApiCall.apiUserId,
                    jwApiCall.apiBatchNumber,
                    jwApiCall.jsonString
                )
            } catch (e: Throwable) {
                // Records which model failed before rethrowing, so the transaction aborts rather
                // than keeping the rows written before it.
                Lumber.logger.e(e, "RemoteRfisTable#insert $jwApiCall")
                throw e
            }
        }
    }

    /**
     * Unlike insert, this loop has no catch, so an exception passes straight out and rolls back
     * the batch without logging the model.
     */
    override fun insertOrReplace(models: List<RemoteRfi>) = delegate.transaction {
        models.forEach { jwApiCall ->
            delegate.insertOrReplace(
                jwApiCall.id,
                jwApiCall.rfiId,
                jwApiCall.creatorPmGroupId,
                jwApiCall.locationId,
                jwApiCall.projectId,
                jwApiCall.apiEvent,
                jwApiCall.apiUserId,
                jwApiCall.apiBatchNumber,
                jwApiCall.jsonString
            )
        }
    }

    /**
     * The id is passed last, after the eight written fields, matching the parameter order of the
     * generated update.
     */
    override fun update(models: List<RemoteRfi>) = delegate.transaction {
        models.forEach { jwApiCall ->
            delegate.update(
                jwApiCall.rfiId,
                jwApiCall.creatorPmGroupId,
                jwApiCall.locationId,
                jwApiCall.projectId,
                jwApiCall.apiEvent,
                jwApiCall.apiUserId,
                jwApiCall.apiBatchNumber,
                jwApiCall.jsonString,
                jwApiCall.id
            )
        }
    }

    fun findTopPersistedApiCall(): RemoteRfi? {
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let { RemoteRfisDbModelMapper.mapToModel(it) }
    }

    /**
     * True for any count of one or more, false for zero.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
    }
}
