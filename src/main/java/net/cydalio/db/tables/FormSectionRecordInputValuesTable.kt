/*
 * Wraps the generated queries for form section record input values: read methods run a query on
 * the delegate and map the rows through FormSectionRecordInputValuesDbModelMapper into model or
 * RecordInputValue types, and the Table methods write whole lists. Writes run each batch inside
 * one delegate transaction, so a failure part way rolls back the rows already written in that
 * batch. The delegate is the only state, and no call needs to come before another.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.FormSectionRecordInputValuesQueries
import net.cydalio.db.tables.dbModelMappers.FormSectionRecordInputValuesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.Attachment
import net.cydalio.models.FormSectionRecordInputValue
import net.cydalio.models.lib.PhotoLink
import net.cydalio.models.lib.RecordInputValue

/**
 * Implements Table keyed by UUID, so callers that work through the Table interface can insert,
 * replace, update, find and delete these values.
 */
class FormSectionRecordInputValuesTable(private val delegate: FormSectionRecordInputValuesQueries)
    : Table<FormSectionRecordInputValue, UUID> {

    /**
     * The query takes the input id first and the record value id second, the reverse of this
     * method's parameters. executeAsOneOrNull gives null when no row matches, and it throws if
     * more than one row matches.
     */
    fun selectActiveDataTypeValuesInRecordValueForInput(recordValueId: UUID, inputId: UUID): RecordInputValue.DataType? {
        return delegate
            .selectActiveDataTypeValuesInRecordValueForInput(inputId, recordValueId)
            .executeAsOneOrNull()
            ?.let { FormSectionRecordInputValuesDbModelMapper.mapToDataTypeRecordInputValue(it) }
    }

    /**
     * Returns null when the user has no matching value for the input. Two or more matching rows
     * make executeAsOneOrNull throw instead of picking one.
     */
    fun selectActiveValueByUserIdForInput(userId: Long, inputId: UUID): FormSectionRecordInputValue? {
        return delegate
            .selectActiveValueByUserIdForInput(userId, inputId)
            .executeAsOneOrNull()
            ?.let { FormSectionRecordInputValuesDbModelMapper.mapToModel(it) }
    }

    /**
     * Same shape as the user lookup, but keyed by the value id.
     */
    fun selectActiveValueByValueIdForInput(valueId: UUID, inputId: UUID): FormSectionRecordInputValue? {
        return delegate
            .selectActiveValueByValueIdForInput(valueId, inputId)
            .executeAsOneOrNull()
            ?.let { FormSectionRecordInputValuesDbModelMapper.mapToModel(it) }
    }

    /**
     * executeAsList gives an empty list when the form has no matching rows, so callers get an
     * empty list and never null.
     */
    fun selectActiveUserInputValuesInForm(formId: UUID): List<RecordInputValue.User> {
        return delegate
            .selectActiveUserInputValuesInForm(formId)
            .executeAsList()
            .map { FormSectionRecordInputValuesDbModelMapper.mapToUserRecordInputValue(it) }
    }

    fun selectActiveSignInputValuesInForm(formId: UUID): List<RecordInputValue.Sign> {
        return delegate
            .selectActiveSignInputValuesInForm(formId)
            .executeAsList()
            .map { FormSectionRecordInputValuesDbModelMapper.mapToSignRecordInputValue(it) }
    }

    fun selectActiveDataTypeInputValuesInForm(formId: UUID): List<RecordInputValue.DataType> {
        return delegate
            .selectActiveDataTypeInputValuesInForm(formId)
            .executeAsList()
            .map { FormSectionRecordInputValuesDbModelMapper.mapToDataTypeRecordInputValue(it) }
    }

    fun selectActiveDataTypeInputValuesInRecordValue(recordValueId: UUID): List<RecordInputValue.DataType> {
        return delegate
            .selectActiveDataTypeInputValuesInRecordValue(recordValueId)
            .executeAsList()
            .map { FormSectionRecordInputValuesDbModelMapper.mapToDataTypeRecordInputValue(it) }
    }

    fun selectActiveUserInputValuesInRecordValue(recordValueId: UUID): List<RecordInputValue.User> {
        return delegate
            .selectActiveUserInputValuesInRecordValue(recordValueId)
            .executeAsList()
            .map { FormSectionRecordInputValuesDbModelMapper.mapToUserRecordInputValue(it) }
    }

    fun selectActiveSignInputValuesInRecordValue(recordValueId: UUID): List<RecordInputValue.Sign> {
        return delegate
            .selectActiveSignInputValuesInRecordValue(recordValueId)
            .executeAsList()
            .map { FormSectionRecordInputValuesDbModelMapper.mapToSignRecordInputValue(it) }
    }

    fun selectActiveNonSignAttachmentRecordInputValuesInForm(formId: UUID): List<RecordInputValue.Attachment> {
        return delegate
            .selectActiveNonSignAttachmentRecordInputValuesInForm(formId)
            .executeAsList()
            .map { FormSectionRecordInputValuesDbModelMapper.mapToAttachmentRecordInputValue(it) }
    }

    /**
     * This forwards unchanged to the general attachment query. Which attachment kinds come back
     * depends only on the attachmentTypes list the caller passes.
     */
    fun selectActiveNonSignAttachmentRecordInputValuesInRecordValue(recordValueId: UUID, attachmentTypes: List<Attachment.Kind>): List<RecordInputValue.Attachment> {
        return selectActiveAttachmentRecordInputValuesInRecordValue(recordValueId, attachmentTypes)
    }

    /**
     * The attachment kinds go to the query as a list parameter, so the filtering happens in SQL
     * rather than here.
     */
    fun selectActiveAttachmentRecordInputValuesInRecordValue(recordValueId: UUID, attachmentTypes: List<Attachment.Kind>): List<RecordInputValue.Attachment> {
        return delegate
            .selectActiveAttachmentRecordInputValuesInRecordValue(recordValueId, attachmentTypes)
            .executeAsList()
            .map { FormSectionRecordInputValuesDbModelMapper.mapToAttachmentRecordInputValue(it) }
    }

    fun selectFieldsForPhotoLinkToFormByAttachmentId(
        recordValueId: UUID,
        userId: Long,
        isFollower: Boolean
    ): List<PhotoLink.FormLink> {
        // The query takes an integer flag rather than a Boolean, and its argument order is record
        // value id, flag, user id, which differs from this method's parameter order.
        return delegate
            .selectFieldsForPhotoLinkToFormByAttachmentId(
                recordValueId,
                if (isFollower) 1L else 0L,
                userId
            )
            .executeAsList()
            .distinctBy { it.form_id }
            .map { FormSectionRecordInputValuesDbModelMapper.mapToFormPhotoLink(it) }
    }

    fun selectActiveFloorplanInputValuesInForm(formId: UUID): List<RecordInputValue.Floorplan> {
        return delegate
            .selectActiveFloorplanInputValuesInForm(formId)
            .executeAsList()
            .map { FormSectionRecordInputValuesDbModelMapper.mapToFloorplanRecordInputValue(it) }
    }

    fun selectActiveFloorplanInputValuesInRecordValue(recordValueId: UUID): List<RecordInputValue.Floorplan> {
        return delegate
            .selectActiveFloorplanInputValuesInRecordValue(recordValueId)
            .executeAsList()
            .map { FormSectionRecordInputValuesDbModelMapper.mapToFloorplanRecordInputValue(it) }
    }

    /**
     * The whole row list is mapped in one call to mapToModels instead of row by row.
     */
    fun selectActiveInputValuesInForm(formId: UUID): List<FormSectionRecordInputValue> {
        return FormSectionRecordInputValuesDbModelMapper.mapToModels(delegate.selectActiveInputValuesInForm(formId).executeAsList())
    }

    /**
     * Which attachment counts as the latest is decided by the query. Null means the form has none,
     * and more than one returned row throws.
     */
    fun selectLatestActiveFillablePdfAttachmentInForm(formId: UUID): RecordInputValue.FillablePdfAttachment? {
        return delegate
            .selectLatestActiveFillablePdfAttachmentInForm(formId)
            .executeAsOneOrNull()
            ?.let { FormSectionRecordInputValuesDbModelMapper.mapToFillablePdfFormAttachmentRecordInputValue(it) }
    }

    override val tableName = TableName.FORM_SECTION_RECORD_INPUT_VALUES

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Gathers the ids and goes through deleteById, so both delete paths end in the same
     * deleteByIds query. An empty list passes an empty id list.
     */
    override fun delete(models: List<FormSectionRecordInputValue>) {
        models.map { it.id }.let { ids ->
            deleteById(ids)
        }
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun findById(id: UUID): FormSectionRecordInputValue? {
        return delegate
            .selectById(id)
            .executeAsOneOrNull()
            ?.let { FormSectionRecordInputValuesDbModelMapper.mapToModel(it) }
    }

    override fun insert(models: List<FormSectionRecordInputValue>) {
        // With noEnclosing = false the block may run inside a transaction the caller already
        // opened. In that case the rows commit or roll back with the outer work.
        return delegate.transaction(noEnclosing = false) {
            models.forEach { model ->
                try {
                    // The column order must match the insert statement. The id is ninth here, but
                    // in update it is passed last.
                    delegate.insert(
                        model.projectId,
                        model.creatorUserId,
                        model.lastEditorUserId,
                        model.createdAt,
                        model.updatedAt,
                        model.deviceCreatedAt,
                        model.deviceUpdatedAt,
                        model.deletedAt,
                        model.id,
                        model.valueId,
                        model.valueType,
                        model.userId,
                        model.formSectionRecordInputId,
                        model.formSectionRecordValueId,
                        model.flattenedFileUrl,
                        model.thumbUrl
                    )
                } catch (e: Throwable) {
                    // The message includes the model's string form, so the failing row can be
                    // identified in the log.
                    Lumber.logger.e(e, "FormSectionRecordInputValuesTable#insert $model")
                    // Rethrowing makes the transaction roll back the whole batch and lets the
                    // caller see the failure.
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<FormSectionRecordInputValue>) {
        // Unlike insert, there is no per-row logging here. An exception still propagates out and
        // rolls back the batch.
        return delegate.transaction(noEnclosing = false) {
            models.forEach { model ->
                delegate.insertOrReplace(
                    model.projectId,
                    model.creatorUserId,
                    model.lastEditorUserId,
                    model.createdAt,
                    model.updatedAt,
                    model.deviceCreatedAt,
                    model.deviceUpdatedAt,
                    model.deletedAt,
                    model.id,
                    model.valueId,
                    model.valueType,
                    model.userId,
                    model.formSectionRecordInputId,
                    model.formSectionRecordValueId,
                    model.flattenedFileUrl,
                    model.thumbUrl
                )
            }
        }
    }

    override fun update(models: List<FormSectionRecordInputValue>) {
        // The id is passed last, after the column values. flattenedFileUrl and thumbUrl are not
        // sent to this query, so this call cannot change them from the model.
        return delegate.transaction(noEnclosing = false) {
            models.forEach { model ->
                delegate.update(
                    model.projectId,
                    model.creatorUserId,
                    model.lastEditorUserId,
                    model.createdAt,
                    model.updatedAt,
                    model.deviceCreatedAt,
                    model.deviceUpdatedAt,
                    model.deletedAt,
                    model.valueId,
                    model.valueType,
                    model.userId,
                    model.formSectionRecordInputId,
                    model.formSectionRecordValueId,
                    model.id
                )
            }
        }
    }

    // region FormSectionRecordInputValue functions

    fun deleteAllFormSectionRecordInputValuesIn(projectId: UUID) {
        // Removes every value row for the project in a single query, without a transaction
        // wrapper.
        delegate.deleteByProjectId(projectId)
    }

    // endregion
}
