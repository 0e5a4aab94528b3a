/*
 * Stores and reads RemoteFormSectionRecord rows through the SQLDelight
 * RemoteFormSectionRecordsQueries delegate and implements the generic Table contract keyed by
 * UUID. Each batch write runs one delegate statement per model inside a single delegate
 * transaction, so a batch is committed as one unit. Reads map the returned database row into the
 * model with RemoteFormSectionRecordsDbModelMapper. Further methods check whether persisted
 * API-call rows exist for a local model or a project, fetch the row that the top-call query
 * returns, and remove a project's rows.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteFormSectionRecordsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteFormSectionRecordsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteFormSectionRecord

class RemoteFormSectionRecordsTable(
    private val delegate: RemoteFormSectionRecordsQueries
) : Table<RemoteFormSectionRecord, UUID> {

    override val tableName: TableName
        get() = TableName.REMOTE_FORM_SECTION_RECORDS

    /**
     * Records are inserted in list order. If the delegate throws for any record, the throwable is
     * logged with that record and rethrown. It then leaves the transaction block, so SQLDelight
     * rolls back every row already inserted from this batch.
     */
    override fun insert(models: List<RemoteFormSectionRecord>) {
        delegate.transaction {
            for (record in models) {
                try {
                    delegate.insert(
                        project_id = record.projectId,
                        api_user_id = record.apiUserId,
                        api_batch_number = record.apiBatchNumber,
                        json_string = record.jsonString,
                        id = record.id,
                        api_event = record.apiEvent,
                        form_section_id = record.formSectionId,
                        form_section_record_id = record.formSectionRecordId,
                    )
                } catch (cause: Throwable) {
                    Lumber.e(cause, "RemoteFormSectionRecordsTable#insert $record")
                    throw cause
                }
            }
        }
    }

    /**
     * Unlike insert, a failure here is not logged before it propagates out of the transaction.
     */
    override fun insertOrReplace(models: List<RemoteFormSectionRecord>) {
        delegate.transaction {
            for (record in models) {
                delegate.insertOrReplace(
                    id = record.id,
                    project_id = record.projectId,
                    api_user_id = record.apiUserId,
                    api_batch_number = record.apiBatchNumber,
                    json_string = record.jsonString,
                    api_event = record.apiEvent,
                    form_section_id = record.formSectionId,
                    form_section_record_id = record.formSectionRecordId
                )
            }
        }
    }

    override fun update(models: List<RemoteFormSectionRecord>) {
        delegate.transaction {
            for (record in models) {
                delegate.update(
                    project_id = record.projectId,
                    api_user_id = record.apiUserId,
                    api_batch_number = record.apiBatchNumber,
                    json_string = record.jsonString,
                    api_event = record.apiEvent,
                    form_section_id = record.formSectionId,
                    form_section_record_id = record.formSectionRecordId,
                    id = record.id
                )
            }
        }
    }

    override fun delete(models: List<RemoteFormSectionRecord>) {
        // Only the ids are read, so no other field of the given models affects which rows are
        // removed.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        return delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        return delegate.deleteAll()
    }

    override fun findById(id: UUID): RemoteFormSectionRecord? {
        // Returns null when no row has this id. executeAsOneOrNull throws if the query returns
        // more than one row.
        return delegate.selectById(id).executeAsOneOrNull()?.let { RemoteFormSectionRecordsDbModelMapper.mapToModel(it) }
    }

    /**
     * A count query always yields exactly one row, so executeAsOne does not fail when nothing
     * matches. A count of 0 gives false, and 1 or more gives true.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return delegate
            .countPersistedApiCallsForLocalModelId(id)
            .executeAsOne() > 0
    }

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * Returns whichever single row selectTopApiCall selects, mapped to the model, or null when
     * that query returns no row.
     */
    fun findTopPersistedApiCall(): RemoteFormSectionRecord? {
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let { RemoteFormSectionRecordsDbModelMapper.mapToModel(it) }
    }

    fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean {
        return delegate.countPersistedApiCallsForProject(projectId).executeAsOne() > 0
    }
}
