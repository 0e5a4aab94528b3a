/*
 * Stores RemoteFormDataTypeValue models through the generated RemoteFormDataTypeValuesQueries.
 * Batch writes wrap each list in one delegate transaction, and deletes by model funnel into
 * deleteById. Reads turn generated rows back into models with
 * RemoteFormDataTypeValuesDbModelMapper, and count queries report whether stored API calls exist
 * for a local model or a project.
 */
package net.cydalio.db.tables.sqlDelight

import net.cydalio.db.local.RemoteFormDataTypeValuesQueries
import net.cydalio.db.local.Remote_form_data_type_values
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteFormDataTypeValuesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteFormDataTypeValue
import java.util.UUID

class RemoteFormDataTypeValuesTable(private val delegate: RemoteFormDataTypeValuesQueries) :
    Table<RemoteFormDataTypeValue, UUID> {
    override val tableName: TableName
        get() = TableName.REMOTE_FORM_DATA_TYPE_VALUES

    /**
     * Every model is inserted in one transaction. A failing row is logged with the model's
     * toString and rethrown, so the exception leaves the transaction block and SQLDelight rolls
     * back the whole batch instead of keeping a partial write.
     */
    override fun insert(models: List<RemoteFormDataTypeValue>) {
        delegate.transaction {
            models.forEach { model ->
                try {
                    delegate.insert(
                        model.projectId,
                        model.apiUserId,
                        model.apiBatchNumber,
                        model.jsonString,
                        model.id,
                        model.apiEvent,
                        model.formDataTypeValueId
                    )
                } catch (th: Throwable) {
                    Lumber.logException(th, "RemoteFormDataTypeValuesTable#insert $model")
                    throw th
                }

            }
        }
    }

    /**
     * Uses the same positional column order as insert. There is no logging here, but an exception
     * still propagates out of the transaction.
     */
    override fun insertOrReplace(models: List<RemoteFormDataTypeValue>) {
        delegate.transaction {
            models.forEach { model ->
                delegate.insertOrReplace(
                    model.projectId,
                    model.apiUserId,
                    model.apiBatchNumber,
                    model.jsonString,
                    model.id,
                    model.apiEvent,
                    model.formDataTypeValueId
                )
            }
        }
    }

    /**
     * The id goes last, after the value columns, following the parameter order of the generated
     * update query.
     */
    override fun update(models: List<RemoteFormDataTypeValue>) {
        delegate.transaction {
            models.forEach { model ->
                delegate.update(
                    model.projectId,
                    model.apiUserId,
                    model.apiBatchNumber,
                    model.jsonString,
                    model.apiEvent,
                    model.formDataTypeValueId,
                    model.id
                )
            }
        }
    }

    /**
     * Reduces the models to their ids so deleting by model and by id share one query.
     */
    override fun delete(models: List<RemoteFormDataTypeValue>) {
        val ids = models.map { it.id }
        deleteById(ids)
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): RemoteFormDataTypeValue? {
        val remoteFormDataTypeValues =
            delegate.selectById(id).executeAsOneOrNull() as Remote_form_data_type_values?
        return remoteFormDataTypeValues?.let { RemoteFormDataTypeValuesDbModelMapper.mapToModel(it) }
    }

    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        // The count query yields a single Long. Any positive count gives true: 3 stored calls
        // gives true, 0 gives false.
        val count: Long = delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne()
        return count > 0
    }

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    fun findTopPersistedApiCall(): RemoteFormDataTypeValue? {
        // No row gives null; otherwise the row is mapped to a model.
        val remoteFormDataTypeValues = delegate.selectTopApiCall().executeAsOneOrNull()
        return remoteFormDataTypeValues?.let { RemoteFormDataTypeValuesDbModelMapper.mapToModel(it) }
    }

    fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean {
        val count: Long = delegate.countPersistedApiCallsForProject(projectId).executeAsOne()
        return count > 0
    }
}
