/*
 * Turns a list of picked files into attachment data and links each resulting attachment to an
 * existing record value of one form field. All resulting changes go out as a single batch of UI
 * changes. Invoking the task first asks AttachmentOperations to build attachment data for the
 * files. It then queues that data's own changes, followed by one attachment input value per
 * attachment, and hands the combined list to UiChangeAgent. Files the builder does not accept are
 * returned to the caller instead of stopping the batch.
 */
package forms

import java.util.LinkedList
import java.util.UUID

import app.cydalio.view.PickedFileInfo
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.AppContext
import net.cydalio.db.daos.AttachmentDao
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.models.FormSectionRecordInputValue

import events.ProjectResourceOp
import events.SyncChange

import forms.FormRecordInputs.AttachmentSource
import forms.FormRecordInputs.ValueSource
import forms.FormRecordInputs.newInputValue

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter

/**
 * Callable task whose function type lets callers run it like a lambda; the list it returns holds
 * the picked files that did not become attachments.
 */
class FormAttachmentCopyListTask(
    private val attachmentOperations: AttachmentOperations,
    private val pickedFiles: List<PickedFileInfo>,
    private val version: Long,
    private val formId: UUID,
    private val dateTimeFormatter: DateTimeFormatter,
    private val appContext: AppContext,
    private val cache: TwoLevelCache,
    private val projectUserDao: ProjectUserDao,
    private val attachmentDao: AttachmentDao,
    private val uiChangeAgent: UiChangeAgent,
    private val fieldId: UUID,
    private val recordValueId: UUID,
    private val recordInputValueDao: FormSectionRecordInputValueDao,
) : () -> List<PickedFileInfo> {

    override fun invoke(): List<PickedFileInfo> {
        // The version value is passed as userId here and as creator, editor and API user below, so
        // every change in this batch carries the same user value.
        val valid = attachmentOperations.buildNewDataForFileAttachments(
                files = pickedFiles,
                userId = version,
                projectId = formId,
                isoFormatter = dateTimeFormatter,
                appContext = appContext,
                twoLevelCache = cache,
                projectUserDao = projectUserDao,
                attachmentDao = attachmentDao,
        )

        val fullChangeList = LinkedList<SyncChange>()

        // Wrapping recordValueId in a RecordValueSource and reading it back gives the id the new
        // input values point at; this task creates no record value of its own.
        val resolvedRecordValueId = ValueSource.RecordValueSource(recordValueId).recordValueId

        val inputValueChanges = LinkedList<SyncChange>()
        // One timestamp is taken so every input value in the batch shares the same device created
        // and updated time, and its millis serve as the shared apiBatchNumber.
        val timestamp = DateTime.now()
        val attachmentSource = AttachmentSource.DataWithValuesSource(valid)
        // The attachment data changes are queued before the input values that reference them, so
        // the agent receives each attachment ahead of its link.
        inputValueChanges.addAll(attachmentSource.dataWithValues.newDataFromUiList)

        val attachments = attachmentSource.dataWithValues.attachments
        // For example, two valid attachments yield their data changes plus two CreateWithFile ops,
        // each keyed by its attachment id; with no valid attachments only the data changes are
        // queued.
        attachments.forEach {
            inputValueChanges.add(
                    ProjectResourceOp.CreateWithFile(
                            resource = newInputValue(
                                    valueId = it.id,
                                    valueType = FormSectionRecordInputValue.ValueType.ATTACHMENT,
                                    formSectionRecordInputId = fieldId,
                                    formSectionRecordValueId = resolvedRecordValueId,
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

        uiChangeAgent.applyUiChanges(fullChangeList)
        // Only the rejected files are returned; the accepted ones are already part of the applied
        // changes.
        return valid.invalidFiles
    }
}
