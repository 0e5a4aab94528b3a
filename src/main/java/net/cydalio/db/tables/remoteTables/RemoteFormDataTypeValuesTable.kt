/*
 * Keeps queued remote form data type value records in a local table through a generated query
 * object, and maps rows back to models on reads. Each batch write runs inside one delegate
 * transaction, so a failure on any row aborts the whole list. Reads go through
 * RemoteFormDataTypeValuesDbModelMapper. Besides the generic Table operations, it checks whether
 * persisted API calls exist for a local model or a project, fetches the row the top-call query
 * selects, and deletes by project.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID

import net.cydalio.db.local.RemoteFormDataTypeValuesQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteFormDataTypeValuesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteFormDataTypeValue

class RemoteFormDataTypeValuesTable(
    private val delegate: RemoteFormDataTypeValuesQueries
) : Table<RemoteFormDataTypeValue, UUID> {
    override val tableName: TableName
        get() = TableName.REMOTE_FORM_DATA_TYPE_VALUES

    /**
     * Reduces the models to their ids and reuses deleteById, so only each model's id matters here.
     */
    override fun delete(models: List<RemoteFormDataTypeValue>) =
        deleteById(models.map { it.id })

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun findById(id: UUID): RemoteFormDataTypeValue? {
        val remoteFormDataTypeValue =
            delegate.selectById(id)
                .executeAsOneOrNull()
        // A missing row gives null; a single matching row is mapped to the model.
        if (remoteFormDataTypeValue != null) {
            return RemoteFormDataTypeValuesDbModelMapper.mapToModel(
                remoteFormDataTypeValue
            )
        }
        return null
    }

    override fun insert(models: List<RemoteFormDataTypeValue>) {
        val formDataTypeValuesQueries = delegate
        formDataTypeValuesQueries.transaction {
            models.forEach {
                try {
                    formDataTypeValuesQueries.insert(
                        it.projectId,
                        it.apiUserId,
                        it.apiBatchNumber,
                        it.jsonString,
                        it.id,
                        it.apiEvent,
                        it.formDataTypeValueId,
                    )
                } catch (throwable: Throwable) {
                    // The failing model is logged and the same throwable is rethrown, so the
                    // transaction block sees the failure and rows inserted earlier in this batch
                    // are not kept.
                    Lumber.e(throwable, "RemoteFormDataTypeValuesTable#insert $it")
                    throw throwable
                }
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteFormDataTypeValue>) {
        val formDataTypeValuesQueries = delegate
        formDataTypeValuesQueries.transaction {
            models.forEach {
                // Unlike insert, a failing row here propagates out of the transaction without
                // being logged.
                formDataTypeValuesQueries.insertOrReplace(
                    it.projectId,
                    it.apiUserId,
                    it.apiBatchNumber,
                    it.jsonString,
                    it.id,
                    it.apiEvent,
                    it.formDataTypeValueId,
                )
            }
        }
    }

    override fun update(models: List<RemoteFormDataTypeValue>) {
        val formDataTypeValuesQueries = delegate
        formDataTypeValuesQueries.transaction {
            models.forEach {
                // The id is passed last, whereas insert places it between jsonString and apiEvent.
                // Keep this order in step with the update query's parameters.
                formDataTypeValuesQueries.update(
                    it.projectId,
                    it.apiUserId,
                    it.apiBatchNumber,
                    it.jsonString,
                    it.apiEvent,
                    it.formDataTypeValueId,
                    it.id,
                )
            }
        }
    }

    /**
     * True when the count for this id is at least one. For example, a count of 2 gives true and a
     * count of 0 gives false.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID) =
        delegate
            .countPersistedApiCallsForLocalModelId(id)
            .executeAsOne() > 0L

    fun arePersistedCallsAvailableForProject(projectId: UUID) =
        delegate
            .countPersistedApiCallsForProject(projectId)
            .executeAsOne() > 0L

    /**
     * Gives null rather than throwing when the query returns no row.
     */
    fun findTopPersistedApiCall() =
        delegate
            .selectTopApiCall()
            .executeAsOneOrNull()
            ?.let {
                RemoteFormDataTypeValuesDbModelMapper.mapToModel(it)
            }

    /**
     * Returns whatever the generated delete call returns, and opens no transaction of its own.
     */
    fun deleteAllIn(projectId: UUID) =
        delegate
            .deleteByProjectId(projectId)
}
