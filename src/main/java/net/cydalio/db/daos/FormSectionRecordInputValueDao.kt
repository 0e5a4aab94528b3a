/*
 * Declares data access for FormSectionRecordInputValue rows keyed by UUID. Most builders come in
 * pairs, one scoped to a single record value and one to a whole form, and these pairs return
 * QueryData typed to a RecordInputValue subtype such as Attachment, DataType, Sign, User or
 * Floorplan. Separate find methods return rows or a nullable match directly, and a project-wide
 * delete removes a project's values.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.models.FormSectionRecordInputValue
import net.cydalio.models.ProjectUser
import net.cydalio.models.lib.PhotoLink
import net.cydalio.models.lib.RecordInputValue

interface FormSectionRecordInputValueDao : Dao<FormSectionRecordInputValue, UUID> {
    fun buildQueryDataForActiveNonSignAttachmentRecordInputValuesInRecordValue(
        recordValueId: UUID
    ): QueryData<RecordInputValue.Attachment>

    fun buildQueryDataForActiveNonSignAttachmentRecordInputValuesInForm(
        formId: UUID
    ): QueryData<RecordInputValue.Attachment>

    /**
     * Unlike the two attachment builders above, this one has no form-wide counterpart.
     */
    fun buildQueryDataForActiveMediaAttachmentRecordInputValuesInRecordValue(
        recordValueId: UUID
    ): QueryData<RecordInputValue.Attachment>

    fun buildQueryDataForActiveDataTypeInputValuesInRecordValue(
        recordValueId: UUID
    ): QueryData<RecordInputValue.DataType>

    fun buildQueryDataForActiveDataTypeInputValuesInForm(
        formId: UUID
    ): QueryData<RecordInputValue.DataType>

    fun buildQueryDataForActiveSignInputValuesInForm(formId: UUID): QueryData<RecordInputValue.Sign>

    fun buildQueryDataForActiveSignInputValuesInRecordValue(
        recordValueId: UUID
    ): QueryData<RecordInputValue.Sign>

    fun buildQueryDataForActiveUserInputValuesInForm(formId: UUID): QueryData<RecordInputValue.User>

    fun buildQueryDataForActiveUserInputValuesInRecordValue(
        recordValueId: UUID
    ): QueryData<RecordInputValue.User>

    /**
     * Returns a single QueryDatum rather than QueryData, for the latest fillable-PDF attachment
     * value in the form.
     */
    @Suppress("FunctionMinLength")
    fun buildQueryDatumForLatestActiveFillablePdfAttachmentRecordInputValueInForm(
        formId: UUID
    ): QueryDatum<RecordInputValue.FillablePdfAttachment>

    /**
     * Keyed by attachment rather than by form or record value, and also takes a ProjectUser.
     */
    fun buildQueryDataForFormPhotoLinksByAttachmentId(
        attachmentId: UUID,
        projectUser: ProjectUser
    ): QueryData<PhotoLink.FormLink>

    fun buildQueryDataForActiveFloorplanInputValuesInRecordValue(recordValueId: UUID): QueryData<RecordInputValue.Floorplan>

    fun buildQueryDataForActiveFloorplanInputValuesInForm(formId: UUID): QueryData<RecordInputValue.Floorplan>

    fun findActiveInputValuesInForm(formId: UUID): List<FormSectionRecordInputValue>
    /**
     * The find methods from here on return a row or null instead of a builder, each matching by a
     * different id paired with an input id.
     */
    fun findActiveDataTypeValuesInRecordValueForInput(
        recordValueId: UUID,
        inputId: UUID
    ): RecordInputValue.DataType?
    fun findActiveValueByUserIdForInput(
        userId: Long,
        inputId: UUID
    ): FormSectionRecordInputValue?

    fun findActiveValueByValueIdForInput(
        valueId: UUID,
        inputId: UUID
    ): FormSectionRecordInputValue?

    fun deleteAllFormSectionRecordInputValuesIn(projectId: UUID)
}
