/*
 * Creates fillable PDF attachment records and links a cached PDF to a form record input.
 * attachFillablePdf runs its work inside FormService.runWithFormPermission. It loads the cached
 * file through FileCacheLoader and builds the attachment with createFillablePdfAttachment. It then
 * builds an upload descriptor and an input value that both point at the attachment, and hands both
 * changes to the UiChangeAgent in one call. The attachment's random id is the key that ties the
 * upload, the attachment and the input value together.
 */
package forms

import events.FillablePdfFormSync
import events.ProjectResourceOp
import app.markup2.FileCacheLoader
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.db.daos.FormDao
import net.cydalio.db.daos.FormTemplateFormStatusDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.FillablePdfFormAttachment
import net.cydalio.models.FormSectionRecordInputValue
import org.joda.time.DateTime
import rx.Single
import app.forms.service.FormService
import java.util.UUID

object FillablePdfAttachmentService {

    /**
     * Returns a new attachment with a fresh random id, owned and last edited by userId. createdAt,
     * updatedAt and deletedAt stay null; only the device timestamps are set.
     */
    fun createFillablePdfAttachment(
        userId: Long,
        projectId: UUID,
        name: String,
        fileSize: Long,
        fileUrl: String
    ): FillablePdfFormAttachment {
        // The clock is read once so deviceCreatedAt and deviceUpdatedAt hold exactly the same
        // instant.
        val now = DateTime.now()
        return FillablePdfFormAttachment(
            id = UUID.randomUUID(),
            creatorUserId = userId,
            lastEditorUserId = userId,
            projectId = projectId,
            resolvedConflict = false,
            createdAt = null,
            updatedAt = null,
            deviceCreatedAt = now,
            deviceUpdatedAt = now,
            deletedAt = null,
            name = name,
            fileSize = fileSize,
            fileUrl = fileUrl
        )
    }

    /**
     * Takes care of creating the FillablePdfFormAttachment object for the new local file at
     * cacheFileNameForNewFile + linking it to an input value
     * */
    fun attachFillablePdf(
        recordInputId: UUID,
        recordValueId: UUID,
        formId: UUID,
        projectId: UUID,
        fillablePdfFormAttachmentName: String,
        cacheFileNameForNewFile: String,
        cacheDirectoryForNewFile: CacheDirectory,
        userId: Long,
        targetBackend: TargetBackend,
        curator: UiChangeAgent,
        twoLevelCache: TwoLevelCache,
        formDao: FormDao,
        projectUserDao: ProjectUserDao,
        formStatusDao: FormTemplateFormStatusDao,
        analytics: AnalyticsTracker2,
    ): Single<Unit> {
        // The body runs only through runWithFormPermission, which is given formId, projectId,
        // userId, the DAOs and analytics for its access check; its Single is what callers
        // subscribe to.
        return FormService.runWithFormPermission(formId, projectId, userId, projectUserDao, formDao, formStatusDao, analytics) {
            // This single instant supplies the input value's device timestamps and, as millis, the
            // batch number of both changes, so they share one batch.
            val now = DateTime.now()

            // The loader gets the source name and directory plus CacheDirectory.FILLABLE_PDF; the
            // loaded file's fileSize and fileUploadInfo.s3Url feed the attachment record below.
            val newFile = FileCacheLoader(
                targetBackend,
                cacheFileNameForNewFile,
                cacheDirectoryForNewFile, 255,
                twoLevelCache,
                CacheDirectory.FILLABLE_PDF
            ).loadToDestination()

            val fillablePdfFormAttachment = createFillablePdfAttachment(
                userId,
                projectId,
                fillablePdfFormAttachmentName,
                newFile.fileSize,
                newFile.fileUploadInfo.s3Url,
            )

            // The upload descriptor is keyed to the attachment id with source type
            // FILLABLE_PDF_FORM_ATTACHMENT, so the attachment must be created first.
            val fillablePdfFileToBeUploaded = newFile.buildFileToBeUploaded(
                userId,
                fillablePdfFormAttachment.id,
                FileToBeUploaded.FileSourceEntityType.FILLABLE_PDF_FORM_ATTACHMENT
            )

            // valueId carries the attachment id, which is how the record input value refers to the
            // attachment.
            val fillablePdfRecordInputValue = FormRecordInputs.newInputValue(
                valueType = FormSectionRecordInputValue.ValueType.FILLABLE_PDF_FORM_ATTACHMENT,
                formSectionRecordInputId = recordInputId,
                formSectionRecordValueId = recordValueId,
                projectId = projectId,
                creatorUserId = userId,
                lastEditorUserId = userId,
                deviceCreatedAt = now,
                deviceUpdatedAt = now,
                valueId = fillablePdfFormAttachment.id,
            )

            val priorityUploadChange = FillablePdfFormSync.FillablePdfFormUpload(
                fillablePdfFormAttachment,
                fillablePdfFileToBeUploaded,
                userId,
                now.millis
            )

            // The upload change comes first, then the input value creation; both are applied
            // together in a single applyUiChanges call.
            val dataChanges = listOf(
                priorityUploadChange,
                ProjectResourceOp.CreateWithFile(
                    fillablePdfRecordInputValue,
                    resourceClass = FormSectionRecordInputValue::class,
                    apiUserId = userId,
                    apiBatchNumber = now.millis
                )
            )

            curator.applyUiChanges(dataChanges)
        }
    }
}
