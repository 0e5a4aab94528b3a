/*
 * Turns a list of picked images into photo attachments and files each one as an ATTACHMENT input
 * value under an existing record value, then hands every resulting change to the UI change agent
 * in one call. Calling the object does all the work: it builds the attachments, reports each one
 * to analytics and the media tracker, and then queues a data change and a new input value for each
 * built entry, in that order. All values from one run share a single timestamp, which also sets
 * their batch number.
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
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import net.cydalio.models.Attachment
import net.cydalio.models.FormSectionRecordInputValue
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter

/**
 * Holds the ids and collaborators for one run. As a () -> Unit it can be handed to anything that
 * takes a no-argument action, and each call to invoke builds and files the attachments again.
 */
internal class AttachmentBatchSync(
    private val uiChangeAgent: UiChangeAgent,
    private val inputId: UUID,
    private val sourceValueId: UUID,
    private val formId: UUID,
    private val userId: Long,
    private val inputValueDao: FormSectionRecordInputValueDao,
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

        // No record value is created here; the new input values point at the id read back from
        // this wrapper around sourceValueId.
        val sourceId = FormRecordInputs.ValueSource.RecordValueSource(sourceValueId).recordValueId

        val valueChanges = LinkedList<SyncChange>()

        // Read once so every value in this run gets the same device times, and its millis serve as
        // the shared apiBatchNumber; a run at millis 1700 tags every op with batch 1700.
        val timestamp = DateTime.now()

        // Permission checking is turned off by passing PermissionResult.False; the result is
        // walked twice, once for tracking and once to build changes.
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
        // Tracking runs before any change reaches applyUiChanges, so each attachment is already
        // reported even if applying later throws.
        for (attachmentWithData in attachments) {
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
        // Each entry yields two changes in a fixed order, its data change and then the
        // CreateWithFile for its input value, so three entries give six changes; the input value
        // reuses the attachment id as its valueId.
        valueChanges += FormRecordInputs.AttachmentSource.DataWithValueListSource(attachments).dataWithValueList.flatMap { dataWithValue ->
            listOf<SyncChange>(
                    dataWithValue.newDataFromUi,
                    ProjectResourceOp.CreateWithFile(
                            resource = FormRecordInputs.newInputValue(
                                    valueId = dataWithValue.attachment.id,
                                    valueType = FormSectionRecordInputValue.ValueType.ATTACHMENT,
                                    formSectionRecordInputId = inputId,
                                    formSectionRecordValueId = sourceId,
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

        // All changes go to the agent in one call; if building the attachments throws, nothing is
        // applied.
        uiChangeAgent.applyUiChanges(ownerChanges)

    }

}
