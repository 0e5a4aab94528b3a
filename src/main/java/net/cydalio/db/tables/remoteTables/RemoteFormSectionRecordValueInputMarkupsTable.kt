/*
 * Keeps queued remote API calls for form section record input value markups in a local table. Each
 * Table operation is handed to the generated query object, and rows are converted back into
 * RemoteFormSectionRecordInputValueMarkup models with the mapper. Inserts, replaces and updates
 * each wrap the whole list in one delegate transaction, while deletes and lookups are single query
 * calls. Callers can ask whether calls remain for a local record id and read the row the top-call
 * query returns.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID

import net.cydalio.db.local.RemoteFormSectionRecordInputValueMarkupsQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.mapToModel
import net.cydalio.db.tables.dbModelMappers.RemoteFormSectionRecordInputValueMarkupsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValueMarkup

class RemoteFormSectionRecordValueInputMarkupsTable(private val delegate: RemoteFormSectionRecordInputValueMarkupsQueries) : Table<RemoteFormSectionRecordInputValueMarkup, UUID> {

    override val tableName: TableName get() {
        return TableName.REMOTE_FORM_SECTION_RECORD_INPUT_VALUE_MARKUPS
    }

    /**
     * Returns null when no row has this id. Otherwise the row is mapped to a model.
     */
    override fun findById(id: UUID): RemoteFormSectionRecordInputValueMarkup? =
        delegate.selectById(id).executeAsOneOrNull()?.let {
            RemoteFormSectionRecordInputValueMarkupsDbModelMapper.mapToModel(it)
        }

    /**
     * Writes every model in one transaction. A failing model is logged with its contents and the
     * error is rethrown, so the batch stops at that model.
     */
    override fun insert(models: List<RemoteFormSectionRecordInputValueMarkup>) {
        delegate.transaction {
            models.forEach {
                try {
                    delegate.insert(
                        it.id,
                        it.formSectionRecordInputValueMarkupId,
                        it.formSectionRecordInputValueId,
                        it.projectId,
                        it.apiEvent,
                        it.apiUserId,
                        it.apiBatchNumber,
                        it.jsonString)
                } catch (e: Throwable) {
                    Lumber.e(e, "RemoteFormSectionRecordInputValueMarkup#insert $it")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteFormSectionRecordInputValueMarkup>) {
        delegate.transaction {
            models.forEach {
                // Passes the columns in the same order as insert, starting with id. This path does
                // not log failures.
                it.run {
                    delegate.insertOrReplace(
                        id,
                        formSectionRecordInputValueMarkupId,
                        formSectionRecordInputValueId,
                        projectId,
                        apiEvent,
                        apiUserId,
                        apiBatchNumber,
                        jsonString)
                }
            }
        }
    }

    override fun update(models: List<RemoteFormSectionRecordInputValueMarkup>) {
        delegate.transaction {
            // Here the id moves from first to last place, matching the update query's parameter
            // order rather than insert's.
            models.forEach { model ->
                delegate.update(
                    model.formSectionRecordInputValueMarkupId,
                    model.formSectionRecordInputValueId,
                    model.projectId,
                    model.apiEvent,
                    model.apiUserId,
                    model.apiBatchNumber,
                    model.jsonString,
                    model.id)
            }
        }
    }

    /**
     * Deletes by the models' ids only. Other fields of the passed models are ignored.
     */
    override fun delete(models: List<RemoteFormSectionRecordInputValueMarkup>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Removes every stored call whose project id matches, through a single query.
     */
    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        // True only when the count for this local model id is above zero.
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
    }

    /**
     * Null when the top-call query yields no row. Otherwise the row is mapped to a model.
     */
    fun findTopPersistedApiCall(): RemoteFormSectionRecordInputValueMarkup? {
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let {
            RemoteFormSectionRecordInputValueMarkupsDbModelMapper.mapToModel(it)
        }
    }
}
