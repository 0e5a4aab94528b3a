/*
 * Adds newly picked files as attachments to a brand-new record value and returns the files that
 * could not be turned into attachment data. Invoking the task first builds attachment data for the
 * files, then builds record value changes through createChanges with a random record value id. The
 * change list is filled in a fixed order: record value changes, then the attachment data changes,
 * then one attachment input value per valid attachment. This way every value is queued after the
 * things it refers to. The whole list goes to UiChangeAgent in one call.
 */
package forms

import java.util.LinkedList
import java.util.UUID

import app.cydalio.view.PickedFileInfo
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.AppContext
import net.cydalio.db.daos.AttachmentDao
import net.cydalio.db.daos.FormDataTypeDao
import net.cydalio.db.daos.FormSectionRecordInputDao
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import net.cydalio.db.daos.FormSectionRecordValueDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.models.FormSectionRecordInputValue

import events.ProjectResourceOp
import events.SyncChange

import forms.FormRecordInputs.AttachmentSource
import forms.FormRecordInputs.ValueSource
import forms.FormRecordInputs.newInputValue
import forms.FormRecordValues.createChanges

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter

class FormRecordCopyTask(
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
    private val inputId: UUID,
    private val recordInputDao: FormSectionRecordInputDao,
    private val recordValueDao: FormSectionRecordValueDao,
    private val recordInputValueDao: FormSectionRecordInputValueDao,
    private val dataTypeDao: FormDataTypeDao,
) : () -> List<PickedFileInfo> {

    override fun invoke(): List<PickedFileInfo> {
        // Attachment data is built first so the rejected files can be returned at the end; only
        // accepted attachments get input values.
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

        // A random UUID is handed to createChanges as the record value id, so each run creates a
        // distinct record value.
        val recordValueId = UUID.randomUUID()
        val fullChangeList = LinkedList<SyncChange>()
        val recordValueSource = ValueSource.DataWithValueSource(
                createChanges(
                        fieldId,
                        recordValueId,
                        projectId = formId,
                        userId = version,
                        recordInputDao = recordInputDao,
                        recordValueDao = recordValueDao,
                        formDataTypeDao = dataTypeDao,
                ),
        )
        // Record value changes lead the list so the input values added later can point at that
        // record value.
        fullChangeList.addAll(recordValueSource.dataWithValue.newDataFromUiList)

        // New input values link to the id of the record value that createChanges returned, taken
        // from newRecordValue.
        val recordValueDataId = recordValueSource.dataWithValue.newRecordValue.id

        val inputValueChanges = LinkedList<SyncChange>()
        // One timestamp sets both device times on every input value, and its millis are the shared
        // apiBatchNumber.
        val timestamp = DateTime.now()
        val attachmentSource = AttachmentSource.DataWithValuesSource(valid)
        // Attachment data changes are queued after the record value and before the input values
        // that reference the attachments.
        inputValueChanges.addAll(attachmentSource.dataWithValues.newDataFromUiList)

        val attachments = attachmentSource.dataWithValues.attachments
        // For example, three picked files with one rejected give two attachments and so two
        // CreateWithFile ops, and the rejected file is returned below.
        attachments.forEach {
            inputValueChanges.add(
                    ProjectResourceOp.CreateWithFile(
                            resource = newInputValue(
                                    valueId = it.id,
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

        uiChangeAgent.applyUiChanges(fullChangeList)
        // Only the rejected files are returned; accepted ones are already in the applied batch.
        return valid.invalidFiles
    }
}
