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

import forms.FormInputValueUpdates.AttachmentSource
import forms.FormInputValueUpdates.ValueSource
import forms.FormInputValueUpdates.newInputValue

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter

/**
 * Builds attachments from picked files and links them to an existing record value, without
 * creating record value changes. Returns the files that could not be used.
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
        val valid = attachmentOperations.buildNewDataForFileAttachments(
                pickedFiles = pickedFiles,
                version = version,
                ownerId = formId,
                dateTimeFormatter = dateTimeFormatter,
                appContext = appContext,
                cache = cache,
                projectUserDao = projectUserDao,
                attachmentDao = attachmentDao,
        )

        val fullChangeList = LinkedList<ProjectResourceOp>()

        // The given record value id is used as is.
        val resolvedRecordValueId = ValueSource.RecordValueSource(recordValueId).recordValueId

        val inputValueChanges = LinkedList<ProjectResourceOp>()
        val timestamp = DateTime.now()
        val attachmentSource = AttachmentSource.DataWithValuesSource(valid)
        // Attachment creation changes come before the input values that reference their ids.
        inputValueChanges.addAll(attachmentSource.dataWithValues.changes)

        val attachments = attachmentSource.dataWithValues.attachments
        // Here fieldId is used as the input value's inputId; this class has no inputId parameter.
        attachments.forEach {
            inputValueChanges.add(
                    ProjectResourceOp.CreateWithFile(
                            model = newInputValue(
                                    valueData = it.id,
                                    valueType = FormSectionRecordInputValue.ValueType.ATTACHMENT,
                                    inputId = fieldId,
                                    recordValueId = resolvedRecordValueId,
                                    formId = formId,
                                    value = version,
                                    clientVersion = version,
                                    createdAt = timestamp,
                                    updatedAt = timestamp,
                            ),
                            resourceClass = FormSectionRecordInputValue::class,
                            prevClientVersion = version,
                            requestSerial = timestamp.millis,
                    ),
            )
        }
        fullChangeList.addAll(inputValueChanges)

        // If every file is invalid, the list is empty and is still applied.
        uiChangeAgent.applyUiChanges(fullChangeList)
        // The caller receives the rejected files and can report them.
        return valid.invalidFiles
    }
}
