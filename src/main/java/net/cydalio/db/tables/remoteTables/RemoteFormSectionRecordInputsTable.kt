/*
 * Keeps queued remote API calls for form section record inputs in a local table. Each operation is
 * handed to the generated query object, and rows are turned back into RemoteFormSectionRecordInput
 * models by the mapper. Each list write runs inside one delegate transaction, so a failure on any
 * model leaves the block. The count and top-call queries let callers check whether calls remain
 * for a project or a local record id, and fetch one.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID

import net.cydalio.db.local.RemoteFormSectionRecordInputsQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteFormSectionRecordInputsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInput

class RemoteFormSectionRecordInputsTable(private val delegate: RemoteFormSectionRecordInputsQueries) : Table<RemoteFormSectionRecordInput, UUID> {

    override fun getTableName(): TableName {
        return TableName.REMOTE_FORM_SECTION_RECORD_INPUTS
    }

    /**
     * Returns null when no row has this id. A found row is converted to a model by the mapper.
     */
    override fun findById(id: UUID): RemoteFormSectionRecordInput? =
        delegate.selectById(id).executeAsOneOrNull()?.let {
            RemoteFormSectionRecordInputsDbModelMapper.mapToModel(it)
        }

    /**
     * Writes every model in one transaction. A model that fails is logged with its contents and
     * the error is rethrown, so the whole batch stops rather than skipping that model.
     */
    override fun insert(models: List<RemoteFormSectionRecordInput>) {
        delegate.transaction {
            models.forEach {
                try {
                    delegate.insert(
                        it.projectId,
                        it.apiUserId,
                        it.apiBatchNumber,
                        it.jsonString,
                        it.id,
                        it.apiEvent,
                        it.formSectionRecordInputId,
                        it.formSectionRecordId)
                } catch (e: Throwable) {
                    Lumber.e(e, "RemoteFormSectionRecordInputsTable#insert $it")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteFormSectionRecordInput>) {
        delegate.transaction {
            models.forEach {
                it.run {
                    // Uses the same column order as insert but does not log failures. An exception
                    // still propagates out of the transaction.
                    delegate.insertOrReplace(
                        projectId,
                        apiUserId,
                        apiBatchNumber,
                        jsonString,
                        id,
                        apiEvent,
                        formSectionRecordInputId,
                        formSectionRecordId)
                }
            }
        }
    }

    override fun update(models: List<RemoteFormSectionRecordInput>) {
        delegate.transaction {
            // The arguments follow the update query's parameter order, with id last instead of
            // fifth as in insert.
            models.forEach { model ->
                delegate.update(
                    model.projectId,
                    model.apiUserId,
                    model.apiBatchNumber,
                    model.jsonString,
                    model.apiEvent,
                    model.formSectionRecordInputId,
                    model.formSectionRecordId,
                    model.id)
            }
        }
    }

    override fun delete(models: List<RemoteFormSectionRecordInput>) {
        // Reduces the models to their ids. An empty list yields an empty id list.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean {
        // True only when the count query returns a number above zero for this project.
        return delegate.countPersistedApiCallsForProject(projectId)
                .executeAsOne() > 0
    }

    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
    }

    /**
     * Null when the top-call query yields no row.
     */
    fun findTopPersistedApiCall(): RemoteFormSectionRecordInput? {
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let {
            RemoteFormSectionRecordInputsDbModelMapper.mapToModel(it)
        }
    }
}
