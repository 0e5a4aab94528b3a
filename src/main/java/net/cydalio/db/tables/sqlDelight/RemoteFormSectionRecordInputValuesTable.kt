/*
 * Persists RemoteFormSectionRecordInputValue models through the generated
 * RemoteFormSectionRecordInputValuesQueries. Each row carries the project, API user, batch number
 * and JSON payload. It also holds several related ids: form data type value, attachment,
 * signature, fillable PDF attachment, upload files and the form section record input, value and
 * input value. Batch writes run each list inside one delegate transaction, and deletes by model go
 * through deleteById. Reads map rows back with RemoteFormSectionRecordInputValuesDbModelMapper,
 * while count queries tell whether stored API calls exist for a local model or a project.
 */
package net.cydalio.db.tables.sqlDelight

import net.cydalio.db.local.RemoteFormSectionRecordInputValuesQueries
import net.cydalio.db.local.Remote_form_section_record_input_values
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteFormSectionRecordInputValuesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValue
import java.util.UUID

class RemoteFormSectionRecordInputValuesTable(private val delegate: RemoteFormSectionRecordInputValuesQueries) :
    Table<RemoteFormSectionRecordInputValue, UUID> {
    override val tableName: TableName
        get() = TableName.REMOTE_FORM_SECTION_RECORD_INPUT_VALUES

    /**
     * All models are inserted within one transaction. A failing row is logged together with the
     * model and rethrown, so the exception leaves the transaction block and SQLDelight rolls back
     * every row already inserted in this batch.
     */
    override fun insert(models: List<RemoteFormSectionRecordInputValue>) {
        delegate.transaction {
            models.forEach { model ->
                try {
                    // Named arguments tie each model property to its column. Because many
                    // parameters are UUIDs of the same type, a positional mix-up would still
                    // compile; naming them prevents it.
                    delegate.insert(
                        project_id = model.projectId,
                        api_user_id = model.apiUserId,
                        api_batch_number = model.apiBatchNumber,
                        json_string = model.jsonString,
                        id = model.id,
                        form_data_type_value_id = model.formDataTypeValueId,
                        attachment_id = model.attachmentId,
                        signature_id = model.signatureId,
                        fillable_pdf_form_attachment_id = model.fillablePdfFormAttachmentId,
                        flattened_file_to_be_uploaded_id = model.flattenedFileToBeUploadedId,
                        thumb_file_to_be_uploaded_id = model.thumbFileToBeUploadedId,
                        api_event = model.apiEvent,
                        form_section_record_input_value_id = model.formSectionRecordInputValueId,
                        form_section_record_input_id = model.formSectionRecordInputId,
                        form_section_record_value_id = model.formSectionRecordValueId
                    )
                } catch (th: Throwable) {
                    Lumber.logException(th, "RemoteFormSectionRecordInputValuesTable#insert $model")
                    throw th
                }

            }
        }
    }

    /**
     * Takes the same named columns as insert but calls insertOrReplace, with no logging. An
     * exception still escapes the transaction.
     */
    override fun insertOrReplace(models: List<RemoteFormSectionRecordInputValue>) {
        delegate.transaction {
            models.forEach { model ->
                delegate.insertOrReplace(
                    project_id = model.projectId,
                    api_user_id = model.apiUserId,
                    api_batch_number = model.apiBatchNumber,
                    json_string = model.jsonString,
                    id = model.id,
                    form_data_type_value_id = model.formDataTypeValueId,
                    attachment_id = model.attachmentId,
                    signature_id = model.signatureId,
                    fillable_pdf_form_attachment_id = model.fillablePdfFormAttachmentId,
                    flattened_file_to_be_uploaded_id = model.flattenedFileToBeUploadedId,
                    thumb_file_to_be_uploaded_id = model.thumbFileToBeUploadedId,
                    api_event = model.apiEvent,
                    form_section_record_input_value_id = model.formSectionRecordInputValueId,
                    form_section_record_input_id = model.formSectionRecordInputId,
                    form_section_record_value_id = model.formSectionRecordValueId
                )
            }
        }
    }

    /**
     * Every model is updated inside one transaction. With named arguments, id can be placed last
     * without relying on the position of the query's parameters.
     */
    override fun update(models: List<RemoteFormSectionRecordInputValue>) {
        delegate.transaction {
            models.forEach { model ->
                delegate.update(
                    project_id = model.projectId,
                    api_user_id = model.apiUserId,
                    api_batch_number = model.apiBatchNumber,
                    json_string = model.jsonString,
                    form_data_type_value_id = model.formDataTypeValueId,
                    attachment_id = model.attachmentId,
                    signature_id = model.signatureId,
                    fillable_pdf_form_attachment_id = model.fillablePdfFormAttachmentId,
                    api_event = model.apiEvent,
                    form_section_record_input_value_id = model.formSectionRecordInputValueId,
                    form_section_record_input_id = model.formSectionRecordInputId,
                    form_section_record_value_id = model.formSectionRecordValueId,
                    id = model.id
                )
            }
        }
    }

    /**
     * Reduces the models to their ids so deletion by model and by id use the same deleteByIds
     * query.
     */
    override fun delete(models: List<RemoteFormSectionRecordInputValue>) {
        val ids = models.map { it.id }
        deleteById(ids)
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * The selected row is cast to the generated row type before mapping. No row yields null rather
     * than an exception.
     */
    override fun findById(id: UUID): RemoteFormSectionRecordInputValue? {
        val remoteFormSectionRecordInputValues =
            delegate.selectById(id).executeAsOneOrNull() as Remote_form_section_record_input_values?
        return remoteFormSectionRecordInputValues?.let { RemoteFormSectionRecordInputValuesDbModelMapper.mapToModel(it) }
    }

    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        // The count query returns one Long. Any positive count means true: 2 stored calls for this
        // id gives true, 0 gives false.
        val count: Long = delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne()
        return count > 0
    }

    /**
     * Deletion of this project's rows is left to the generated deleteByProjectId query.
     */
    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * No row yields null. Otherwise the cast row is converted by the same mapper that findById
     * uses.
     */
    fun findTopPersistedApiCall(): RemoteFormSectionRecordInputValue? {
        val remoteFormSectionRecordInputValues =
            delegate.selectTopApiCall().executeAsOneOrNull() as Remote_form_section_record_input_values?
        return remoteFormSectionRecordInputValues?.let { RemoteFormSectionRecordInputValuesDbModelMapper.mapToModel(it) }
    }

    fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean {
        // Same rule as the local-model check, applied per project: a count of 1 or more gives true
        // and 0 gives false.
        val count: Long = delegate.countPersistedApiCallsForProject(projectId).executeAsOne()
        return count > 0
    }
}
