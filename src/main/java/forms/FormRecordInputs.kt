package forms

import events.FillablePdfFormSync
import events.ProjectResourceOp
import events.SyncChange
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.db.daos.FormAttachmentDao
import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.FillablePdfFormAttachment
import net.cydalio.models.FormSectionRecordInputValue
import app.markup2.FileCacheLoader
import org.joda.time.DateTime
import java.util.UUID

object FormRecordInputs {
    private class FillablePdfUploadTask(
        private val targetBackend: TargetBackend,
        private val fullFileName: String,
        private val fullFileCacheDirectory: CacheDirectory,
        private val twoLevelCache: TwoLevelCache,
        private val formAttachmentDao: FormAttachmentDao,
        private val attachmentId: UUID,
        private val userId: Long,
        private val formSectionRecordInputId: UUID,
        private val curatorForUi: UiChangeAgent,
        private val formId: UUID,
        private val formSectionId: UUID
    ) : () -> Unit {

        /**
         * Runs as a plain function: the file is loaded, then the server-side attachment is
         * created, then one batch of UI changes is applied, in that order, because each step uses
         * the result of the one before.
         */
        override fun invoke() {
            // One timestamp is taken before the load so the create, upload and input value records
            // all carry the same device creation time.
            val deviceCreatedAt = DateTime.now()

            val fileUploadInfo = FileCacheLoader(
                targetBackend,
                fullFileName,
                fullFileCacheDirectory,
                255,
                twoLevelCache,
                CacheDirectory.FILLABLE_PDF)
                .loadToDestination()

            // If the attachment row was removed while the file loaded, the task stops here and
            // records no server attachment and no UI changes.
            val attachment =
                formAttachmentDao.findById<FillablePdfFormAttachment>(
                    attachmentId)
                    ?: return

            // The server-side attachment id is reused below as both the upload source id and the
            // input value id, so the three records refer to one entity.
            val serverSideAttachment =
                FillablePdfFormAttachmentService.createFillablePdfAttachment(
                    creatorUserId = userId,
                    formSectionRecordInputId = formSectionRecordInputId,
                    name = attachment.name,
                    size = fileUploadInfo.fileSize,
                    url = fileUploadInfo.fileUploadInfo.s3Url)

            // All three changes go in a single list so they are applied as one batch, with the
            // local create first, then the upload, then the input value.
            curatorForUi.applyUiChanges(listOf<SyncChange>(
                FillablePdfFormSync.FillablePdfFormCreate(
                    attachment,
                    userId,
                    deviceCreatedAt.millis),

                FillablePdfFormSync.FillablePdfFormUpload(
                    serverSideAttachment,
                    fileUploadInfo.buildFileToBeUploaded(
                        userId,
                        serverSideAttachment.id,
                        FileToBeUploaded.FileSourceEntityType.FILLABLE_PDF_FORM_ATTACHMENT),
                    userId,
                    deviceCreatedAt.millis),

                ProjectResourceOp.CreateWithFile(
                    newInputValue(
                        id = serverSideAttachment.id,
                        valueType = FormSectionRecordInputValue.ValueType.FILLABLE_PDF_FORM_ATTACHMENT,
                        formId = formId,
                        formSectionId = formSectionId,
                        formSectionRecordInputId = formSectionRecordInputId,
                        creatorUserId = userId,
                        lastEditorUserId = userId,
                        deviceCreatedAt = deviceCreatedAt,
                        deviceUpdatedAt = deviceCreatedAt),
                    resourceClass = FormSectionRecordInputValue::class,
                    userId = userId,
                    deviceCreatedAt = deviceCreatedAt.millis
                )
            ))
        }

    }
}
