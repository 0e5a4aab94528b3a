/*
 * Builds the change operations that create a new FormSectionRecordValue under a record, plus the
 * data type entries for that record's DATA_TYPE inputs, and submits them. createChanges and
 * createChangesFromInputs both feed collectChanges. It first makes the value and its create op
 * through createRecordValueAndChange, then appends entries from
 * FormRecordInputs.buildDataTypeEntries keyed by the new value's id. createRecordValueSingle runs
 * createChanges inside FormService.runWithFormPermission and passes the ops to
 * UiChangeAgent.applyUiChanges. copyRecordValue, under the same permission wrapper, resubmits an
 * existing value with its deletion time set.
 */
package forms

import app.forms.service.FormService
import events.ProjectResourceOp
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.db.daos.FormDao
import net.cydalio.db.daos.FormDataTypeDao
import net.cydalio.db.daos.FormSectionRecordInputDao
import net.cydalio.db.daos.FormSectionRecordValueDao
import net.cydalio.db.daos.FormTemplateFormStatusDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.FormSectionRecordValue
import net.cydalio.models.lib.FormInputKind
import org.joda.time.DateTime
import rx.Single
import java.util.LinkedList
import java.util.UUID

object FormRecordValues {
    /**
     * Pairs the ordered list of ops to apply with the record value they create, so callers can
     * return or use the value without searching the list.
     */
    data class DataWithValue(
        val newDataFromUiList: List<ProjectResourceOp<*>>,
        val newRecordValue: FormSectionRecordValue
    )

    /**
     * Returns one create op for a new value whose ordinal is fixed at 1, without looking at
     * existing values in the record, and with no data type entries for its inputs.
     */
    fun createRecordValue(
        sectionRecordId: UUID,
        projectId: UUID,
        userId: Long
    ): ProjectResourceOp<*> {
        /**
         * One timestamp serves as both device times and, in milliseconds, as the op's batch
         * number, so all three agree.
         */
        val timestamp = DateTime.now()
        val recordValue = newRecordValue(
            UUID.randomUUID(),
            1,
            sectionRecordId,
            projectId,
            lastEditorUserId = userId,
            createdAt = null,
            updatedAt = null,
            deviceCreatedAt = timestamp,
            deviceUpdatedAt = timestamp,
            deletedAt = null,
            creatorUserId = userId
        )

        return ProjectResourceOp.CreateWithFile(
            resource = recordValue,
            fileToBeUploaded = null,
            resourceClass = FormSectionRecordValue::class,
            apiUserId = userId,
            apiBatchNumber = timestamp.millis
        )
    }

    /**
     * Gives the new value the ordinal after the highest one among active values in the record;
     * with no DAO or no active value it starts at 1. For example, a last active ordinal of 3
     * yields 4. The result holds a one-element list with the matching create op.
     */
    private fun createRecordValueAndChange(
        recordId: UUID,
        recordValueIdForCreation: UUID,
        projectId: UUID,
        userId: Long,
        recordValueDao: FormSectionRecordValueDao?
    ): DataWithValue {
        val timestamp = DateTime.now()
        val maxOrdinal =
            recordValueDao?.findActiveRecordValueWithLastOrdinalIn(recordId)?.ordinal ?: 0
        val nextOrdinal: Int = maxOrdinal + 1
        val recordValue = newRecordValue(
            id = recordValueIdForCreation,
            ordinal = nextOrdinal,
            formSectionRecordId = recordId,
            projectId = projectId,
            lastEditorUserId = userId,
            deviceCreatedAt = timestamp,
            deviceUpdatedAt = timestamp,
            creatorUserId = userId
        )

        val createChange = ProjectResourceOp.CreateWithFile(
            resource = recordValue,
            fileToBeUploaded = null,
            resourceClass = FormSectionRecordValue::class,
            apiUserId = userId,
            apiBatchNumber = timestamp.millis
        )
        return DataWithValue(listOf(createChange), recordValue)
    }

    // creates a new FormSectionRecordValue and the data type entries for its inputs
    fun createChanges(
        recordId: UUID,
        recordValueIdForCreation: UUID = UUID.randomUUID(),
        recordInputIdToSkip: UUID? = null,
        projectId: UUID,
        userId: Long,
        recordInputDao: FormSectionRecordInputDao,
        recordValueDao: FormSectionRecordValueDao,
        formDataTypeDao: FormDataTypeDao
    ): DataWithValue {
        // Only active inputs of the record are considered; with none, the result holds just the
        // record value's create op.
        val activeInputs = recordInputDao.findActiveInputsInRecord(recordId)
        return collectChanges(
            recordId,
            recordValueIdForCreation,
            recordInputIdToSkip,
            projectId,
            userId,
            formDataTypeDao,
            recordValueDao,
            activeInputs
        )
    }

    /**
     * Uses the caller's inputs instead of querying them and passes no record value DAO, so the new
     * value's ordinal is always 1 and its id is random.
     */
    fun createChangesFromInputs(
        recordId: UUID,
        projectId: UUID,
        userId: Long,
        formDataTypeDao: FormDataTypeDao,
        formSectionRecordInputs: List<FormSectionRecordInput>
    ): DataWithValue =
        collectChanges(
            recordId,
            recordInputIdToSkip = null,
            projectId = projectId,
            userId = userId,
            recordValueDao = null,
            formDataTypeDao = formDataTypeDao,
            formSectionRecordInputs = formSectionRecordInputs
        )

    /**
     * The record value's create op is placed first in the list. It is followed by data type
     * entries for each DATA_TYPE input that has a formDataTypeId and is not recordInputIdToSkip,
     * and all of them carry the new value's id.
     */
    private fun collectChanges(
        recordId: UUID,
        recordValueIdForCreation: UUID = UUID.randomUUID(),
        recordInputIdToSkip: UUID?,
        projectId: UUID,
        userId: Long,
        formDataTypeDao: FormDataTypeDao,
        recordValueDao: FormSectionRecordValueDao?,
        formSectionRecordInputs: List<FormSectionRecordInput>
    ): DataWithValue {
        val newUiChanges: MutableList<ProjectResourceOp<*>> = LinkedList()

        val (recordValueChanges, newRecordValue) = createRecordValueAndChange(
            recordId,
            recordValueIdForCreation,
            projectId,
            userId,
            recordValueDao
        )

        newUiChanges.addAll(recordValueChanges)

        formSectionRecordInputs.forEach { input ->
            if (input.kind == FormInputKind.DATA_TYPE) {
                val formDataTypeId = input.formDataTypeId
                // Inputs lacking a formDataTypeId get no entries, and the input whose id equals
                // recordInputIdToSkip is left out.
                if (formDataTypeId != null && recordInputIdToSkip != input.id) {
                    newUiChanges.addAll(FormRecordInputs.buildDataTypeEntries(
                        inputId = input.id,
                        recordValueId = newRecordValue.id,
                        formDataTypeId = formDataTypeId,
                        projectId = projectId,
                        userId = userId,
                        formDataTypeDao = formDataTypeDao
                    ))
                }
            }
        }
        return DataWithValue(newUiChanges, newRecordValue)
    }

    /**
     * createdAt, updatedAt and deletedAt default to null, so callers set only the device times.
     */
    private fun newRecordValue(
        id: UUID,
        ordinal: Int,
        formSectionRecordId: UUID,
        projectId: UUID,
        creatorUserId: Long,
        lastEditorUserId: Long,
        createdAt: DateTime? = null,
        updatedAt: DateTime? = null,
        deviceCreatedAt: DateTime,
        deviceUpdatedAt: DateTime,
        deletedAt: DateTime? = null
    ): FormSectionRecordValue {
        return FormSectionRecordValue(
            id = id,
            ordinal = ordinal,
            formSectionRecordId = formSectionRecordId,
            projectId = projectId,
            creatorUserId = creatorUserId,
            lastEditorUserId = lastEditorUserId,
            createdAt = createdAt,
            updatedAt = updatedAt,
            deviceCreatedAt = deviceCreatedAt,
            deviceUpdatedAt = deviceUpdatedAt,
            deletedAt = deletedAt
        )
    }

    // creates a form section record value and applies its ui changes
    fun createRecordValueSingle(
        formId: UUID,
        recordId: UUID,
        projectId: UUID,
        userId: Long,
        projectUserDao: ProjectUserDao,
        formDao: FormDao,
        formStatusDao: FormTemplateFormStatusDao,
        formDataTypeDao: FormDataTypeDao,
        recordInputDao: FormSectionRecordInputDao,
        recordValueDao: FormSectionRecordValueDao,
        curator: UiChangeAgent,
        analytics: AnalyticsTracker2
    ): Single<FormSectionRecordValue> = FormService.runWithFormPermission(
        formId,
        projectId,
        userId,
        projectUserDao,
        formDao,
        formStatusDao,
        analytics
    ) {
            // Builds ops with a fresh random value id; the DAOs are read before anything is
            // applied, so the ordinal reflects the values present at this point.
            val ui = createChanges(
                recordId,
                projectId = projectId,
                userId = userId,
                recordInputDao = recordInputDao,
                recordValueDao = recordValueDao,
                formDataTypeDao = formDataTypeDao
            )
            val newUiChanges: List<ProjectResourceOp<*>> = ui.newDataFromUiList
            val newRecordValue = ui.newRecordValue
            // All ops, with the value's creation first, go to the curator in one call; the block's
            // result, the new value, becomes the Single's value.
            curator.applyUiChanges(newUiChanges)
            newRecordValue
        }


    // marks the record value as deleted; emits false when it does not exist
    fun copyRecordValue(
        formId: UUID,
        recordValueId: UUID,
        projectId: UUID,
        userId: Long,
        projectUserDao: ProjectUserDao,
        formDao: FormDao,
        formStatusDao: FormTemplateFormStatusDao,
        recordValueDao: FormSectionRecordValueDao,
        curator: UiChangeAgent,
        analytics: AnalyticsTracker2
    ): Single<Boolean> = FormService.runWithFormPermission(
        formId,
        projectId,
        userId,
        projectUserDao,
        formDao,
        formStatusDao,
        analytics
    ) {
        // The same timestamp is used for deviceUpdatedAt, deletedAt and the batch number.
        val timestamp = DateTime.now()
        // copy keeps the id, ordinal and every other field of the stored value and changes only
        // the two times, so the op refers to the existing value.
        val value = recordValueDao.findById(recordValueId)
            ?.copy(
                deviceUpdatedAt = timestamp,
                deletedAt = timestamp
            )

        when (value) {
            null -> false
            else -> {
                // The updated value is sent as a CreateWithFile op under its existing id, with no
                // file argument given.
                curator.applyUiChange(
                    ProjectResourceOp.CreateWithFile(
                        resource = value,
                        resourceClass = FormSectionRecordValue::class,
                        apiUserId = userId,
                        apiBatchNumber = timestamp.millis
                    )
                )
                true
            }
        }
    }
}
