/*
 * Turns a list of picked files into new attachments plus sync changes, and sets aside files whose
 * URL fails validation. For each valid file it copies the file into the temp cache directory and
 * builds a new attachment. It then looks for an active attachment with the same name in the same
 * folder. If the pick is flagged as a replacement and such an attachment exists, it queues a
 * replace change; otherwise it queues an upload change. All changes from one call share one
 * timestamp and batch number, both taken once before the loop.
 */
package app.markup2

import events.AttachmentSync
import events.SyncChange
import forms.AttachmentOperations
import java.util.LinkedList
import java.util.UUID
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.AppContext
import net.cydalio.db.daos.AttachmentDao
import net.cydalio.models.Attachment
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import app.cydalio.view.PickedFileInfo

object AttachmentImporter {
    /**
     * Result of one import: the built attachments, the files rejected by URL validation, and the
     * sync changes to send, each kept in input order.
     */
    data class DataWithValues(
            val attachments: List<Attachment>,
            val invalidFiles: List<PickedFileInfo>,
            val newDataFromUiList: List<SyncChange>
    )

    fun importFiles(
            files: List<PickedFileInfo>,
            userId: Long,
            projectId: UUID,
            folderId: UUID?,
            isoFormatter: DateTimeFormatter,
            appContext: AppContext,
            analytics: AnalyticsTracker2?,
            twoLevelCache: TwoLevelCache,
            attachmentsEngineer: AttachmentOperations,
            attachmentDao: AttachmentDao
    ): DataWithValues {
        /**
         * Taken once so every attachment and change from this call carries the same time; its
         * millisecond value doubles as the batch number for the whole call.
         */
        val now = DateTime.now()
        val clientTimeMS = now.millis
        val importedAttachments = LinkedList<Attachment>()
        val invalidFiles = LinkedList<PickedFileInfo>()
        val newAttachmentsFromUiList = LinkedList<SyncChange>()
        for (pickedFileUri in files) {
            if (AttachmentOperations.isValidUrl(pickedFileUri.fileUrl)) {
                CacheFileHelper.cacheFileFromUri(appContext, twoLevelCache,
                        pickedFileUri.fileUriStr, pickedFileUri.fileUrl, CacheDirectory.TEMP)
                // Built for every valid file, replacements included, so importedAttachments holds
                // it even when the queued change is a replace built from a copy of the existing
                // attachment.
                val attachment = attachmentsEngineer.buildFileAttachment(
                        pickedFileUri.fileName, pickedFileUri.fileUrl, projectId, userId, folderId, now, isoFormatter)
                importedAttachments.add(attachment)
                // Checking that a new file with same name is replacing latest version
                val latestAttachmentInFolder = attachmentDao.findActiveFileByFileName(projectId,
                        pickedFileUri.fileName).firstOrNull { it.folderId == folderId }
                if (pickedFileUri.isReplacement && latestAttachmentInFolder != null) {
                    analytics?.trackSyncProject(projectId)
                    // The copy keeps every other field of the existing attachment and only points
                    // it at the new file URL with fresh timestamps.
                    val newAttachment = latestAttachmentInFolder.copy(
                            fullFileUrl = pickedFileUri.fileUrl,
                            createdAt = now,
                            deviceUpdatedAt = now)
                    newAttachmentsFromUiList.add(AttachmentSync.AttachmentReplace(
                            oldAttachment = latestAttachmentInFolder,
                            newAttachment = newAttachment,
                            null,
                            null,
                            null,
                            apiUserId = userId,
                            apiBatchNumber = clientTimeMS))
                } else {
                    analytics?.trackProjectSelected(projectId)
                    newAttachmentsFromUiList.add(AttachmentSync.AttachmentUpload(
                            attachment = attachment,
                            apiUserId = userId,
                            apiBatchNumber = clientTimeMS,
                            null,
                            null,
                            null))
                }
            } else {
                // Invalid files are neither cached nor turned into attachments or changes.
                invalidFiles.add(pickedFileUri)
            }
        }
        return DataWithValues(importedAttachments, invalidFiles, newAttachmentsFromUiList)
    }
}
