/*
 * Creates a new record value and attaches one file from the cache directory to one of its inputs
 * as an ATTACHMENT input value, applying all resulting changes through the UI change agent in one
 * call. The record value's changes are queued first, followed by the attachment's data change and
 * the input value that points at the new record value's id. Before anything is applied, the
 * attachment is reported to analytics, flagged as a 360 photo, and to the media tracker.
 */
package forms

import events.ProjectResourceOp
import events.SyncChange
import java.util.LinkedList
import java.util.UUID
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.AnalyticsTracker2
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
 * latitude and longitude may be null and are handed to createAttachmentFromFile unchanged; each
 * invoke creates a new record value and a new attachment.
 */
internal class SingleAttachmentSync(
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
    private val fileName: String,
    private val directory: CacheDirectory,
    private val latitude: Double?,
    private val longitude: Double?,
    private val backend: TargetBackend,
    private val formatter: DateTimeFormatter,
    private val cache: TwoLevelCache,
    private val analyticsTracker: AnalyticsTracker2,
    private val mediaTracker: MediaTracker
) : () -> Unit {

    override fun invoke() {

        val ownerChanges = LinkedList<SyncChange>()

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
        // Queued before the attachment, so the record value comes ahead of the input value that
        // refers to its id.
        ownerChanges += sourceValue.dataWithValue.newDataFromUiList
        val sourceValueId = sourceValue.dataWithValue.newRecordValue.id

        val valueChanges = LinkedList<SyncChange>()

        // One timestamp gives the input value equal creation and update times and sets
        // apiBatchNumber to its millis.
        val timestamp = DateTime.now()

        // Builds one attachment from the named file with permission checking off via
        // PermissionResult.False; an exception here stops the run before any tracking call or
        // change.
        val attachment = attachmentOperations.createAttachmentFromFile(
                fullFileName = fileName,
                fullFileCacheDirectory = directory,
                latitude = latitude,
                longitude = longitude,
                origin = Attachment.Origin.FORM_ATTACHMENT,
                projectId = formId,
                userId = userId,
                targetBackend = backend,
                isoFormatter = formatter,
                twoLevelCache = cache,
                shouldCheckForPermission = AttachmentOperations.PermissionResult.False
        )
        // Unlike the picked-image batches, this call reports is360Photo as true.
        analyticsTracker.trackAttachmentOpened(
                formId,
                attachment.attachment.id,
                MediaEntryPoint.FORM,
                PhotoAttachmentKind.NEW,
                is360Photo = true
        )
        mediaTracker.track(
                attachmentId = attachment.attachment.id,
                deviceCreatedAt = attachment.attachment.deviceCreatedAt,
                location = MediaEntryPoint.FORM
        )
        // The single attachment is wrapped in a list to reuse the list-based path; each entry adds
        // its data change and then its input value, whose valueId is the attachment id.
        valueChanges += FormRecordInputs.AttachmentSource.DataWithValueListSource(listOf(attachment)).dataWithValueList.flatMap { dataWithValue ->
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

        // Everything built above goes to the agent together, with the record value's changes
        // first.
        uiChangeAgent.applyUiChanges(ownerChanges)

    }

}
