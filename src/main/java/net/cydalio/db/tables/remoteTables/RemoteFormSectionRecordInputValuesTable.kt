/*
 * Stores remote form section record input value records through a generated query object. Each
 * record carries a JSON payload, project, user and batch ids, and ids linking it to attachments,
 * signatures, fillable PDF forms and files to upload. Each batch write runs in one delegate
 * transaction, so a failing row aborts the whole list. Reads map rows to models with
 * RemoteFormSectionRecordInputValuesDbModelMapper. Extra queries count persisted API calls per
 * local model or per project, fetch the top call, and clear a project's rows.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID

import net.cydalio.db.local.RemoteFormSectionRecordInputValuesQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteFormSectionRecordInputValuesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValue

class RemoteFormSectionRecordInputValuesTable(
    private val delegate: RemoteFormSectionRecordInputValuesQueries
) : Table<RemoteFormSectionRecordInputValue, UUID> {
    override val tableName: TableName
        get() = TableName.REMOTE_FORM_SECTION_RECORD_INPUT_VALUES

    /**
     * Reduces the models to their ids and reuses deleteById, so fields other than the id play no
     * part in the deletion.
     */
    override fun delete(models: List<RemoteFormSectionRecordInputValue>) =
        deleteById(models.map { it.id })

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun findById(id: UUID): RemoteFormSectionRecordInputValue? {
        val remoteFormSectionRecordInputValue =
            delegate.selectById(id).executeAsOneOrNull()
        // A missing row gives null; a single matching row is mapped to the model.
        if (remoteFormSectionRecordInputValue != null) {
            return RemoteFormSectionRecordInputValuesDbModelMapper.mapToModel(
                remoteFormSectionRecordInputValue
            )
        }
        return null
    }

    override fun insert(models: List<RemoteFormSectionRecordInputValue>) {
        val remoteFormSectionRecordInputValues = delegate
        remoteFormSectionRecordInputValues.transaction {
            models.forEach {
                try {
                    // Passes fifteen arguments in the insert query's order. The id is fifth, right
                    // after jsonString, and the three form section record ids come last.
                    remoteFormSectionRecordInputValues.insert(
                        it.projectId,
                        it.apiUserId,
                        it.apiBatchNumber,
                        it.jsonString,
                        it.id,
                        it.formDataTypeValueId,
                        it.attachmentId,
                        it.signatureId,
                        it.fillablePdfFormAttachmentId,
                        it.flattenedFileToBeUploadedId,
                        it.thumbFileToBeUploadedId,
                        it.apiEvent,
                        it.formSectionRecordInputValueId,
                        it.formSectionRecordInputId,
                        it.formSectionRecordValueId
                    )
                } catch (throwable: Throwable) {
                    // The failing model is logged and the same throwable is rethrown. The
                    // transaction therefore fails and the rows inserted before it in this batch
                    // are not kept.
                    Lumber.e(throwable, "RemoteFormSectionRecordInputValuesTable#insert $it")
                    throw throwable
                }
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteFormSectionRecordInputValue>) {
        val remoteFormSectionRecordInputValues = delegate
        remoteFormSectionRecordInputValues.transaction {
            models.forEach {
                // Passes the same fifteen values in the same order as insert. A failing row here
                // leaves the transaction without being logged.
                remoteFormSectionRecordInputValues.insertOrReplace(
                    it.projectId,
                    it.apiUserId,
                    it.apiBatchNumber,
                    it.jsonString,
                    it.id,
                    it.formDataTypeValueId,
                    it.attachmentId,
                    it.signatureId,
                    it.fillablePdfFormAttachmentId,
                    it.flattenedFileToBeUploadedId,
                    it.thumbFileToBeUploadedId,
                    it.apiEvent,
                    it.formSectionRecordInputValueId,
                    it.formSectionRecordInputId,
                    it.formSectionRecordValueId
                )
            }
        }
    }

    override fun update(models: List<RemoteFormSectionRecordInputValue>) {
        val remoteFormSectionRecordInputValues = delegate
        remoteFormSectionRecordInputValues.transaction {
            models.forEach {
                // Passes thirteen arguments with the id last. flattenedFileToBeUploadedId and
                // thumbFileToBeUploadedId are not among them, so this call supplies no new values
                // for those two fields.
                remoteFormSectionRecordInputValues.update(
                    it.projectId,
                    it.apiUserId,
                    it.apiBatchNumber,
                    it.jsonString,
                    it.formDataTypeValueId,
                    it.attachmentId,
                    it.signatureId,
                    it.fillablePdfFormAttachmentId,
                    it.apiEvent,
                    it.formSectionRecordInputValueId,
                    it.formSectionRecordInputId,
                    it.formSectionRecordValueId,
                    it.id
                )
            }
        }
    }

    /**
     * True when the count for this local model id is above zero. For example, 1 gives true and 0
     * gives false.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID) =
        delegate
            .countPersistedApiCallsForLocalModelId(id)
            .executeAsOne() > 0L

    /**
     * Same check scoped to a project: any counted row for projectId makes this true.
     */
    fun arePersistedCallsAvailableForProject(projectId: UUID) =
        delegate
            .countPersistedApiCallsForProject(projectId)
            .executeAsOne() > 0L

    /**
     * Gives null rather than throwing when the query finds no row; otherwise the row is mapped to
     * the model.
     */
    fun findTopPersistedApiCall() =
        delegate
            .selectTopApiCall()
            .executeAsOneOrNull()
            ?.let {
                RemoteFormSectionRecordInputValuesDbModelMapper.mapToModel(it)
            }

    /**
     * Returns the generated delete call's result, and runs outside any transaction opened by this
     * class.
     */
    fun deleteAllIn(projectId: UUID) =
        delegate
            .deleteByProjectId(projectId)
}
