/*
 * Stores and reads form section record input values through a generated query object. Writes copy
 * each model's fields, column by column, into the delegate's insert, insertOrReplace or update
 * statement. Reads run a delegate query and turn each row, through
 * FormSectionRecordInputValuesDbModelMapper, into either the generic model or a typed record input
 * value: attachment, data type, floor plan, sign, user, form photo link or fillable PDF. Each
 * list-based write runs its whole batch inside one delegate transaction. The class keeps no state
 * beyond the delegate, so its methods can be called in any order.
 */
package net.cydalio.db.tables.sqlDelight

import net.cydalio.models.lib.PhotoLink
import net.cydalio.models.lib.RecordInputValue
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FormSectionRecordInputValuesDbModelMapper
import java.util.UUID

import net.cydalio.db.local.FormSectionRecordInputValuesQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FormSectionRecordInputValuesDbModelMapper.mapToAttachmentRecordInputValue
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FormSectionRecordInputValuesDbModelMapper.mapToDataTypeRecordInputValue
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FormSectionRecordInputValuesDbModelMapper.mapToFloorplanRecordInputValue
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FormSectionRecordInputValuesDbModelMapper.mapToModel
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FormSectionRecordInputValuesDbModelMapper.mapToModels
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FormSectionRecordInputValuesDbModelMapper.mapToSignRecordInputValue
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FormSectionRecordInputValuesDbModelMapper.mapToUserRecordInputValue
import net.cydalio.logger.Lumber
import net.cydalio.models.Attachment
import net.cydalio.models.FormSectionRecordInputValue

/**
 * Overrides the generic Table members for this entity keyed by UUID. The project-, form- and
 * record-value-scoped queries further down are not overrides, so callers reach them only through
 * this concrete class.
 */
class FormSectionRecordInputValuesTable(
    private val delegate: FormSectionRecordInputValuesQueries,
) : Table<FormSectionRecordInputValue, UUID> {

    /**
     * A getter that returns the same TableName constant on every call.
     */
    override val tableName: TableName
        get() = TableName.FORM_SECTION_RECORD_INPUT_VALUES

    /**
     * Each model becomes one insert with every column named, including the flattened file and
     * thumbnail URLs.
     */
    override fun insert(models: List<FormSectionRecordInputValue>) {
        // All rows share one transaction, so when any insert throws, the rethrow below rolls back
        // the rows already inserted in this batch.
        delegate.transaction {
            models.forEach {
                // The try wraps a single row, so the log entry names the exact model that failed
                // rather than the whole batch.
                try {
                    delegate.insert(
                                    project_id = it.projectId,
                                    creator_user_id = it.creatorUserId,
                                    last_editor_user_id = it.lastEditorUserId,
                                    created_at = it.createdAt,
                                    updated_at = it.updatedAt,
                                    device_created_at = it.deviceCreatedAt,
                                    device_updated_at = it.deviceUpdatedAt,
                                    deleted_at = it.deletedAt,
                                    id = it.id,
                                    value_id = it.valueId,
                                    value_type = it.valueType,
                                    user_id = it.userId,
                                    form_section_record_input_id = it.formSectionRecordInputId,
                                    form_section_record_value_id = it.formSectionRecordValueId,
                                    flattened_file_url = it.flattenedFileUrl,
                                    thumb_url = it.thumbUrl
                                )
                }catch (e: Throwable) {
                    // The failing model is logged and then rethrown; without the rethrow the
                    // transaction would commit the other rows and this one would be silently
                    // missing.
                    Lumber.e(e, "FormSectionRecordInputValuesTable#insert $it")
                    throw e
                }
            }
        }
    }
    /**
     * Uses the same column mapping and single transaction as insert, but goes through the
     * delegate's insertOrReplace statement. It has no per-row logging, so any exception passes
     * straight out and aborts the batch.
     */
    override fun insertOrReplace(models: List<FormSectionRecordInputValue>) {
        delegate.transaction {
            models.forEach {
                delegate.insertOrReplace(
                    project_id = it.projectId,
                    creator_user_id = it.creatorUserId,
                    last_editor_user_id = it.lastEditorUserId,
                    created_at = it.createdAt,
                    updated_at = it.updatedAt,
                    device_created_at = it.deviceCreatedAt,
                    device_updated_at = it.deviceUpdatedAt,
                    deleted_at = it.deletedAt,
                    id = it.id,
                    value_id = it.valueId,
                    value_type = it.valueType,
                    user_id = it.userId,
                    form_section_record_input_id = it.formSectionRecordInputId,
                    form_section_record_value_id = it.formSectionRecordValueId,
                    flattened_file_url = it.flattenedFileUrl,
                    thumb_url = it.thumbUrl
                )
            }
        }
    }

    override fun update(models: List<FormSectionRecordInputValue>) {
        // One transaction for the batch, as in insert. The statement's result is not checked, so
        // an id with no matching row raises nothing here.
        delegate.transaction {
            models.forEach {
                // The id is bound last as the row to match, and the listed columns before it are
                // the values written.
                delegate.update(
                    project_id = it.projectId,
                    creator_user_id = it.creatorUserId,
                    last_editor_user_id = it.lastEditorUserId,
                    created_at = it.createdAt,
                    updated_at = it.updatedAt,
                    device_created_at = it.deviceCreatedAt,
                    device_updated_at = it.deviceUpdatedAt,
                    deleted_at = it.deletedAt,
                    // set
                    value_id = it.valueId,
                    value_type = it.valueType,
                    user_id = it.userId,
                    form_section_record_input_id = it.formSectionRecordInputId,
                    form_section_record_value_id = it.formSectionRecordValueId,
                    // where
                    id = it.id,
                )
            }

        }
    }

    /**
     * Deletes by primary key only, so every other field on the passed models is ignored. For
     * example, models with ids A and B become deleteById([A, B]).
     */
    override fun delete(models: List<FormSectionRecordInputValue>) {
        val ids = models.map { it.id }
        deleteById(ids)
    }

    /**
     * Hands the whole id list to one delete statement instead of issuing one call per id.
     */
    override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * executeAsOneOrNull gives null when no row matches and throws when more than one does, so the
     * id must be unique in the table.
     */
    override fun findById(id: UUID) = delegate.selectById(id).executeAsOneOrNull()?.mapToModel()

    fun deleteAllFormSectionRecordInputValuesIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

    /**
     * As in findById, no match gives null and more than one matching row throws. The query must
     * therefore yield at most one active value for a given value id and input.
     */
    fun selectActiveValueByValueIdForInput(valueId: UUID, inputId: UUID)
            = delegate.selectActiveValueByValueIdForInput(valueId, inputId).executeAsOneOrNull()?.mapToModel()

    /**
     * Takes the user id as a Long, unlike the UUID ids used elsewhere, and follows the same
     * single-row rule as the lookup above.
     */
    fun selectActiveValueByUserIdForInput(userId: Long, inputId: UUID)
            = delegate.selectActiveValueByUserIdForInput(userId, inputId).executeAsOneOrNull()?.mapToModel()

    /**
     * Maps the whole result list in one mapToModels call, whereas the typed queries below map row
     * by row.
     */
    fun selectActiveInputValuesInForm(formId: UUID) =
        delegate.selectActiveInputValuesInForm(formId).executeAsList().mapToModels()

    /**
     * Returns the single matching row mapped as a data type value, or null when there is none.
     */
    fun selectActiveDataTypeValuesInRecordValueForInput(recordValueId: UUID, inputId: UUID) =
        delegate.selectActiveDataTypeValuesInRecordValueForInput(inputId, recordValueId).executeAsOneOrNull()?.mapToDataTypeRecordInputValue()

    // ------------------------------------------------------------------------------------------
    // region File inputs
    fun selectActiveNonSignAttachmentRecordInputValuesInForm(formId: UUID)
            = delegate.selectActiveNonSignAttachmentRecordInputValuesInForm(formId).executeAsList().map { it.mapToAttachmentRecordInputValue() }

    fun selectActiveNonSignAttachmentRecordInputValuesInRecordValue(
            recordValueId: UUID, attachmentTypes: List<Attachment.Kind>
    ) = delegate.selectActiveAttachmentRecordInputValuesInRecordValue(recordValueId, attachmentTypes).executeAsList().map { it.mapToAttachmentRecordInputValue() }

    /**
     * Sends the record value id and the list of Attachment.Kind values to the query. Each returned
     * row becomes an attachment record input value.
     */
    fun selectActiveAttachmentRecordInputValuesInRecordValue(
            recordValueId: UUID, attachmentTypes: List<Attachment.Kind>
    ) = delegate.selectActiveAttachmentRecordInputValuesInRecordValue(recordValueId, attachmentTypes).executeAsList().map { it.mapToAttachmentRecordInputValue() }
    // endregion

    // ------------------------------------------------------------------------------------------
    // region Data type inputs
    fun selectActiveDataTypeInputValuesInForm(formId: UUID)
            = delegate.selectActiveDataTypeInputValuesInForm(formId).executeAsList().map { it.mapToDataTypeRecordInputValue() }

    /**
     * Each region pairs a form-wide query with a query for one record value. Both members of a
     * pair use the same row mapper, so changing that mapper changes what both return.
     */
    fun selectActiveDataTypeInputValuesInRecordValue(recordValueId: UUID)
            = delegate.selectActiveDataTypeInputValuesInRecordValue(recordValueId).executeAsList().map { it.mapToDataTypeRecordInputValue() }
    // endregion

    // ------------------------------------------------------------------------------------------
    // region Floor plans
    fun selectActiveFloorplanInputValuesInForm(formId: UUID)
            = delegate.selectActiveFloorplanInputValuesInForm(formId).executeAsList().map { it.mapToFloorplanRecordInputValue() }

    /**
     * Same pattern as the data type pair: all floor plan rows for one record value, each mapped
     * individually.
     */
    fun selectActiveFloorplanInputValuesInRecordValue(recordValueId: UUID)
            = delegate.selectActiveFloorplanInputValuesInRecordValue(recordValueId).executeAsList().map { it.mapToFloorplanRecordInputValue() }
    // endregion

    // ------------------------------------------------------------------------------------------
    // region Signs
    fun selectActiveSignInputValuesInForm(formId: UUID)
            = delegate.selectActiveSignInputValuesInForm(formId).executeAsList().map { it.mapToSignRecordInputValue() }

    /**
     * All sign rows for one record value, each turned into a sign record input value by the shared
     * mapper.
     */
    fun selectActiveSignInputValuesInRecordValue(recordValueId: UUID)
            = delegate.selectActiveSignInputValuesInRecordValue(recordValueId).executeAsList().map { it.mapToSignRecordInputValue() }
    // endregion

    // ------------------------------------------------------------------------------------------
    // region Users
    fun selectActiveUserInputValuesInForm(formId: UUID)
            = delegate.selectActiveUserInputValuesInForm(formId).executeAsList().map { it.mapToUserRecordInputValue() }

    /**
     * All user rows for one record value. An empty result gives an empty list, not null.
     */
    fun selectActiveUserInputValuesInRecordValue(recordValueId: UUID)
            = delegate.selectActiveUserInputValuesInRecordValue(recordValueId).executeAsList().map { it.mapToUserRecordInputValue() }
    // endregion

    // The follower flag is bound as 1 or 0 and comes before the user id in the query.
    fun selectFieldsForPhotoLinkToFormByAttachmentId(attachmentId: UUID, userId: Long, isFollower: Boolean): List<PhotoLink.FormLink> =
        delegate.selectFieldsForPhotoLinkToFormByAttachmentId(attachmentId, if (isFollower) 1L else 0L, userId)
            .executeAsList().distinctBy { it.form_id }
            .map { with(FormSectionRecordInputValuesDbModelMapper) { it.mapToFormPhotoLink() } }

    /**
     * Returns null when the form has no matching row, and throws through executeAsOneOrNull if
     * more than one row comes back, so the query must narrow the result to one row.
     * mapToFillablePdfFormAttachmentRecordInputValue is not imported, so the with block puts the
     * mapper object in scope to call it as an extension.
     */
    fun selectLatestActiveFillablePdfAttachmentInForm(formId: UUID): RecordInputValue.FillablePdfAttachment? =
        delegate.selectLatestActiveFillablePdfAttachmentInForm(formId).executeAsOneOrNull()
            ?.let { with(FormSectionRecordInputValuesDbModelMapper) { it.mapToFillablePdfFormAttachmentRecordInputValue() } }
}
