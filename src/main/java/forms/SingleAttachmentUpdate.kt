/*
 * Attaches one file from the cache directory to an input of an existing record value, given by id,
 * as a new ATTACHMENT input value, and applies the changes through the UI change agent in one
 * call. The attachment is built first and reported to analytics as a 360 photo and to the media
 * tracker. Its data change and the new input value are then queued in that order. Unlike
 * SingleAttachmentSync, this code creates no record value.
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
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import net.cydalio.models.Attachment
import net.cydalio.models.FormSectionRecordInputValue
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter

internal class SingleAttachmentUpdate(
    private val uiChangeAgent: UiChangeAgent,
    private val inputId: UUID,
    private val sourceValueId: UUID,
    private val formId: UUID,
    private val userId: Long,
    private val inputValueDao: FormSectionRecordInputValueDao,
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

        // The new input value is linked to the id read back from this wrapper around the given
        // sourceValueId.
        val sourceId = FormRecordInputs.ValueSource.RecordValueSource(sourceValueId).recordValueId

        val valueChanges = LinkedList<SyncChange>()

        // Taken once, so the input value's creation and update times match and apiBatchNumber
        // equals its millis; for example, millis 5000 gives batch 5000.
        val timestamp = DateTime.now()

        // latitude and longitude may be null; permission checking is off through
        // PermissionResult.False, and a failure here ends the run before tracking or any change.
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
        // Flagged as a 360 photo and as NEW from the FORM entry point, before the changes are
        // applied.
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
        // Wrapped in a one-item list to reuse the list path; each entry yields its data change,
        // then an input value keyed by the attachment id.
        valueChanges += FormRecordInputs.AttachmentSource.DataWithValueListSource(listOf(attachment)).dataWithValueList.flatMap { dataWithValue ->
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

        uiChangeAgent.applyUiChanges(ownerChanges)

    }

}
