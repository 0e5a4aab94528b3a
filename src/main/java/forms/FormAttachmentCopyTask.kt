/*
 * Links attachments that already exist in the project to a freshly created record value of a form
 * record, reporting each reuse to analytics. Invoking the task logs one analytics event per media
 * item. It then builds a new record value through createChanges with a random id and queues one
 * attachment input value per attachment id under that record value. The record value changes are
 * placed in the change list ahead of the input values, so the value they point to comes first.
 * Everything is applied through UiChangeAgent in one call.
 */
package forms

import java.util.LinkedList
import java.util.UUID

import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.MediaEntryPoint
import net.cydalio.app.lib.PhotoAttachmentKind
import net.cydalio.app.ui.models.ExistingMedia
import net.cydalio.app.ui.models.FileInfo
import net.cydalio.db.daos.FormDataTypeDao
import net.cydalio.db.daos.FormSectionRecordInputDao
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import net.cydalio.db.daos.FormSectionRecordValueDao
import net.cydalio.models.FormSectionRecordInputValue

import events.ProjectResourceOp
import events.SyncChange

import forms.FormRecordInputs.AttachmentSource
import forms.FormRecordInputs.ValueSource
import forms.FormRecordInputs.newInputValue
import forms.FormRecordValues.createChanges

import org.joda.time.DateTime

class FormAttachmentCopyTask(
    private val existingMedia: List<ExistingMedia>,
    private val uiChangeAgent: UiChangeAgent,
    private val recordId: UUID,
    private val inputId: UUID,
    private val formId: UUID,
    private val version: Long,
    private val recordInputDao: FormSectionRecordInputDao,
    private val recordValueDao: FormSectionRecordValueDao,
    private val recordInputValueDao: FormSectionRecordInputValueDao,
    private val dataTypeDao: FormDataTypeDao,
    private val analyticsTracker: AnalyticsTracker2,
) : () -> Unit {

    override fun invoke() {
        // Only attachment ids are carried into the links; the media type is used just for the
        // analytics flag below.
        val attachmentIdsList = existingMedia.map { it.attachmentId }
        existingMedia.forEach {
            // Each media item is reported as an existing attachment opened from a form; is360Photo
            // is true only for PHOTO_SPHERE media.
            analyticsTracker.trackAttachmentOpened(
                    projectId = formId,
                    attachmentId = it.attachmentId,
                    attachmentLocation = MediaEntryPoint.FORM,
                    kind = PhotoAttachmentKind.EXISTING,
                    is360Photo = it.type == FileInfo.Type.PHOTO_SPHERE,
            )
        }

        // A random UUID is handed to createChanges as the record value id, so each run of this
        // task produces a distinct record value.
        val recordValueId = UUID.randomUUID()
        val fullChangeList = LinkedList<SyncChange>()
        val recordValueSource = ValueSource.DataWithValueSource(
                createChanges(
                        recordId,
                        recordValueId,
                        projectId = formId,
                        userId = version,
                        recordInputDao = recordInputDao,
                        recordValueDao = recordValueDao,
                        formDataTypeDao = dataTypeDao,
                ),
        )
        // Record value changes go first so the input values added later can refer to that record
        // value.
        fullChangeList.addAll(recordValueSource.dataWithValue.newDataFromUiList)

        // The input values link to the id of the record value that createChanges returned, read
        // from newRecordValue rather than taken from the random id above.
        val recordValueDataId = recordValueSource.dataWithValue.newRecordValue.id

        val inputValueChanges = LinkedList<SyncChange>()
        // One timestamp for the whole batch: it sets both device times on every input value and
        // its millis become the apiBatchNumber.
        val timestamp = DateTime.now()

        val attachmentIds = AttachmentSource.AttachmentIdsSource(attachmentIdsList).attachmentIds
        // With an empty media list this loop adds nothing, yet the record value changes above are
        // still applied.
        attachmentIds.forEach {
            // The existing value is looked up, but a new input value is always created
            recordInputValueDao.findActiveValueByValueIdForInput(it, inputId)
            inputValueChanges.add(
                    ProjectResourceOp.CreateWithFile(
                            resource = newInputValue(
                                    valueId = it,
                                    valueType = FormSectionRecordInputValue.ValueType.ATTACHMENT,
                                    formSectionRecordInputId = inputId,
                                    formSectionRecordValueId = recordValueDataId,
                                    projectId = formId,
                                    creatorUserId = version,
                                    lastEditorUserId = version,
                                    deviceCreatedAt = timestamp,
                                    deviceUpdatedAt = timestamp,
                            ),
                            resourceClass = FormSectionRecordInputValue::class,
                            apiUserId = version,
                            apiBatchNumber = timestamp.millis,
                    ),
            )
        }
        fullChangeList.addAll(inputValueChanges)

        // All record value and input value changes are applied together in one call.
        uiChangeAgent.applyUiChanges(fullChangeList)
    }
}
