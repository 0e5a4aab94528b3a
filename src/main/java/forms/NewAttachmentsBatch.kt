/*
 * Creates a new record value in a section record and fills one of its inputs with attachments
 * built from a list of picked images, sending everything to the UI change agent in a single call.
 * The record value's changes are queued first. Then, for each built attachment, come its data
 * change and a new ATTACHMENT input value that points at that record value's id. Each attachment
 * is reported to analytics and the media tracker before the changes are applied, and one timestamp
 * stamps every value and its batch number.
 */
package forms

import app.markup2.ImageUploadOption
import app.util.PicassoBitmapLoader
import events.ProjectResourceOp
import events.SyncChange
import java.util.LinkedList
import java.util.UUID
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.MediaEntryPoint
import net.cydalio.app.lib.MediaTracker
import net.cydalio.app.lib.PhotoAttachmentKind
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.db.daos.FormDataTypeDao
import net.cydalio.db.daos.FormSectionRecordInputDao
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import net.cydalio.db.daos.FormSectionRecordValueDao
import net.cydalio.models.Attachment
import net.cydalio.models.FormSectionRecordInputValue
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter

/**
 * Each invoke creates another record value and builds the attachments again, so calling it twice
 * files the whole batch twice.
 */
internal class NewAttachmentsBatch(
    private val uiChangeAgent: UiChangeAgent,
    private val recordId: UUID,
    private val inputId: UUID,
    private val sectionRecordId: UUID,
    private val formId: UUID,
    private val userId: Long,
    private val inputDao: FormSectionRecordInputDao,
    private val valueDao: FormSectionRecordValueDao,
    private val inputValueDao: FormSectionRecordInputValueDao,
    private val dataTypeDao: FormDataTypeDao,
    private val attachmentOperations: AttachmentOperations,
    private val picassoBitmapLoader: PicassoBitmapLoader,
    private val appContext: AppContext,
    private val imageOptions: List<ImageUploadOption>,
    private val backend: TargetBackend,
    private val formatter: DateTimeFormatter,
    private val cache: TwoLevelCache,
    private val analyticsTracker: AnalyticsTracker2,
    private val mediaTracker: MediaTracker
) : () -> Unit {

    override fun invoke() {

        val ownerChanges = LinkedList<SyncChange>()

        // The record value is built here, not looked up, so its id is only known after this call
        // returns.
        val sourceValue = FormRecordInputs.ValueSource.DataWithValueSource(
                FormRecordValues.createChanges(
                        recordId,
                        sectionRecordId,
                        null,
                        formId,
                        userId,
                        inputDao,
                        valueDao,
                        dataTypeDao
                )
        )
        // These go in ahead of the attachment changes, so the list holds the record value before
        // the input values that reference its id.
        ownerChanges += sourceValue.dataWithValue.newDataFromUiList
        val sourceValueId = sourceValue.dataWithValue.newRecordValue.id

        val valueChanges = LinkedList<SyncChange>()

        // Shared by every input value of the run as its device times and, through millis, as
        // apiBatchNumber.
        val timestamp = DateTime.now()

        val attachments = attachmentOperations.buildPhotoAttachments(
                picassoBitmapLoader = picassoBitmapLoader,
                appContext = appContext,
                userId = userId,
                photoDataList = imageOptions,
                origin = Attachment.Origin.FORM_ATTACHMENT,
                projectId = formId,
                targetBackend = backend,
                isoFormatter = formatter,
                twoLevelCache = cache,
                shouldCheckForPermission = AttachmentOperations.PermissionResult.False
        )
        for (attachmentWithData in attachments) {
            // is360Photo is false for these picked images; each one is tagged as a NEW photo from
            // the FORM entry point.
            analyticsTracker.trackAttachmentOpened(
                    formId,
                    attachmentWithData.attachment.id,
                    MediaEntryPoint.FORM,
                    PhotoAttachmentKind.NEW,
                    is360Photo = false
            )
            mediaTracker.track(
                    attachmentId = attachmentWithData.attachment.id,
                    deviceCreatedAt = attachmentWithData.attachment.deviceCreatedAt,
                    location = MediaEntryPoint.FORM
            )
        }
        // Two changes per entry, the data first and then the input value whose valueId is the
        // attachment id, so four entries add eight changes after the record value's.
        valueChanges += FormRecordInputs.AttachmentSource.DataWithValueListSource(attachments).dataWithValueList.flatMap { dataWithValue ->
            listOf<SyncChange>(
                    dataWithValue.newDataFromUi,
                    ProjectResourceOp.CreateWithFile(
                            resource = FormRecordInputs.newInputValue(
                                    valueId = dataWithValue.attachment.id,
                                    valueType = FormSectionRecordInputValue.ValueType.ATTACHMENT,
                                    formSectionRecordInputId = inputId,
                                    formSectionRecordValueId = sourceValueId,
                                    projectId = formId,
                                    creatorUserId = userId,
                                    lastEditorUserId = userId,
                                    deviceCreatedAt = timestamp,
                                    deviceUpdatedAt = timestamp
                            ),
                            resourceClass = FormSectionRecordInputValue::class,
                            apiUserId = userId,
                            apiBatchNumber = timestamp.millis
                    )
            )
        }
        ownerChanges += valueChanges

        // One call carries the record value, the attachment data and the input values; if an
        // earlier step throws, none of them are applied, though tracking may already have run.
        uiChangeAgent.applyUiChanges(ownerChanges)

    }

}
