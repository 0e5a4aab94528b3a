/*
 * Links attachments that already exist in the project to a record value that the caller supplies,
 * reporting each one to analytics. No record value is created here. Every change queued is a new
 * attachment input value pointing at recordValueId, and all of them are applied together through
 * UiChangeAgent.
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
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import net.cydalio.models.FormSectionRecordInputValue

import events.ProjectResourceOp
import events.SyncChange

import forms.FormRecordInputs.AttachmentSource
import forms.FormRecordInputs.ValueSource
import forms.FormRecordInputs.newInputValue

import org.joda.time.DateTime

class FormAttachmentLinkTask(
    private val existingMedia: List<ExistingMedia>,
    private val uiChangeAgent: UiChangeAgent,
    private val inputId: UUID,
    private val recordValueId: UUID,
    private val formId: UUID,
    private val version: Long,
    private val recordInputValueDao: FormSectionRecordInputValueDao,
    private val analyticsTracker: AnalyticsTracker2,
) : () -> Unit {
    override fun invoke() {
        // Only the attachment ids are used for the links; the media type matters just for the
        // analytics flag.
        val attachmentIdsList = existingMedia.map { it.attachmentId }
        existingMedia.forEach {
            // One event per media item, marked as an existing attachment opened from a form, with
            // is360Photo true only for PHOTO_SPHERE media.
            analyticsTracker.trackAttachmentOpened(
                    projectId = formId,
                    attachmentId = it.attachmentId,
                    attachmentLocation = MediaEntryPoint.FORM,
                    kind = PhotoAttachmentKind.EXISTING,
                    is360Photo = it.type == FileInfo.Type.PHOTO_SPHERE,
            )
        }

        val fullChangeList = LinkedList<SyncChange>()

        // The record value id given by the caller is read back through a RecordValueSource and
        // used as the parent of every new input value.
        val resolvedRecordInputValueId = ValueSource.RecordValueSource(recordValueId).recordValueId

        val inputValueChanges = LinkedList<SyncChange>()
        // A single timestamp gives all input values the same device times, and its millis act as
        // the shared apiBatchNumber.
        val timestamp = DateTime.now()

        val attachmentIds = AttachmentSource.AttachmentIdsSource(attachmentIdsList).attachmentIds
        // For an empty media list no input values are queued and applyUiChanges receives an empty
        // list.
        attachmentIds.forEach {
            // The existing value is looked up, but a new input value is always created
            recordInputValueDao.findActiveValueByValueIdForInput(it, inputId)
            inputValueChanges.add(
                    ProjectResourceOp.CreateWithFile(
                            resource = newInputValue(
                                    valueId = it,
                                    valueType = FormSectionRecordInputValue.ValueType.ATTACHMENT,
                                    formSectionRecordInputId = inputId,
                                    formSectionRecordValueId = resolvedRecordInputValueId,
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

        // The batch holds only input value changes, since the record value already exists.
        uiChangeAgent.applyUiChanges(fullChangeList)
    }
}
