/*
 * Applies each kind of attachment sync change to the local attachment table and records one
 * outbound RemoteAttachment event per change. Each branch of applyChange takes the attachment and
 * builds the event through buildRemoteAttachment, passing the event type, the ids of any files to
 * upload and a JSON body. Inside one transaction it then writes the row, enqueues upload files
 * where the variant carries them, and inserts the event. An upload also reports to analytics after
 * its transaction. Whatever the branch, the attachment table is then marked as changed for the
 * project and the event table as updated.
 */
package app.sync

import com.squareup.moshi.Moshi
import events.AttachmentSync
import events.SyncChange
import java.util.UUID
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.Attachment
import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.remoteModels.RemoteAttachment
import org.joda.time.DateTime
import app.sync.FileUploadQueuer as FilesToBeUploadedAgent

class AttachmentWriter constructor(
    private val database: Database,
    private val attachmentDao: Dao<Attachment, UUID>,
    private val remoteAttachmentDao: RemoteModelDao<RemoteAttachment, UUID>,
    private val analytics: AnalyticsTracker2,
    private val moshi: Moshi,
    private val filesToBeUploadedAgent: FilesToBeUploadedAgent
) {

    /**
     * Nulls are dropped from the varargs; when all passed files are null, the queuer is not
     * called.
     */
    private fun uploadNonNullFiles(
        eventsAccumulator: TableEventsAccumulator,
        vararg files: FileToBeUploaded?
    ) {
        val filesToUpload = files.filterNotNull()
        if (filesToUpload.isNotEmpty()) {
            filesToBeUploadedAgent.enqueueFilesForUpload(filesToUpload, eventsAccumulator)
        }
    }

    /**
     * attachment and remoteAttachment are vals assigned once per branch, which the compiler
     * accepts only if the branches cover every AttachmentSync case.
     */
    fun applyChange(newData: AttachmentSync, eventsAccumulator: TableEventsAccumulator) {
        val attachment: Attachment
        val remoteAttachment: RemoteAttachment
        when (newData) {
            is AttachmentSync.AttachmentUpload -> {
                attachment = newData.attachment
                // An upload posts the thumbnail, full and original file ids but no flattened id.
                // Each id is null when the change lacks that file, which matches exactly the files
                // enqueued below.
                remoteAttachment = buildRemoteAttachment(
                    attachment,
                    newData,
                    RemoteAttachment.ApiEvent.POST,
                    newData.thumbFileToBeUploaded?.id,
                    newData.fullFileToBeUploaded?.id,
                    flattenedFileToBeUploadedId = null,
                    originalFileToBeUploadedId = newData.originalFileToBeUploaded?.id,
                    jsonString = attachment.toJson(
                        moshi,
                        Attachment::class.java,
                        serializeNulls = true
                    )
                )
                // The insert, the file enqueue and the event insert share one transaction, so the
                // event never exists without the row it describes.
                database.executeInTransaction {
                    attachmentDao.insert(attachment)
                    uploadNonNullFiles(
                        eventsAccumulator,
                        newData.thumbFileToBeUploaded,
                        newData.fullFileToBeUploaded,
                        newData.originalFileToBeUploaded
                    )
                    remoteAttachmentDao.insert(remoteAttachment)
                }
                // Analytics run only once the transaction has returned. A photo-sphere attachment
                // also fires trackFormListOpened, and every upload fires trackAttachmentProject
                // with the attachment and project ids.
                if (attachment.kind == Attachment.Kind.PHOTO_SPHERE) {
                    analytics.trackFormListOpened()
                }
                analytics.trackAttachmentProject(attachment.id, attachment.projectId)
            }

            is AttachmentSync.AttachmentReplace -> {
                val oldAttachment = newData.oldAttachment
                attachment = newData.newAttachment
                // A mismatched old/new pair throws here, before anything is built or written.
                require(oldAttachment.id == attachment.id)
                // A replace carries the flattened file instead of the original, the reverse of an
                // upload. Its body is a diff against the old attachment, so unchanged fields are
                // not meant to be sent.
                remoteAttachment = buildRemoteAttachment(
                    attachment,
                    newData,
                    RemoteAttachment.ApiEvent.UPDATE,
                    newData.thumbFileToBeUploaded?.id,
                    newData.fullFileToBeUploaded?.id,
                    newData.flattenedFileToBeUploaded?.id,
                    originalFileToBeUploadedId = null,
                    jsonString = attachment.diffToJson(
                        oldAttachment,
                        Attachment::class.java,
                        moshi,
                        serializeNulls = true
                    )
                )
                database.executeInTransaction {
                    attachmentDao.update(attachment)
                    uploadNonNullFiles(
                        eventsAccumulator,
                        newData.thumbFileToBeUploaded,
                        newData.fullFileToBeUploaded,
                        newData.flattenedFileToBeUploaded
                    )
                    remoteAttachmentDao.insert(remoteAttachment)
                }
            }

            // Add and Update carry no files: the attachment row and its event only.
            is AttachmentSync.AttachmentAdd -> {
                attachment = newData.attachment
                // Add posts the full JSON like an upload, but all four file ids are null, nothing
                // is enqueued and no analytics fire.
                remoteAttachment = buildRemoteAttachment(attachment, newData, RemoteAttachment.ApiEvent.POST, null, null, null, null,
                    jsonString = attachment.toJson(moshi, Attachment::class.java, serializeNulls = true))
                database.executeInTransaction {
                    attachmentDao.insert(attachment)
                    remoteAttachmentDao.insert(remoteAttachment)
                }
            }

            is AttachmentSync.AttachmentUpdate -> {
                attachment = newData.attachment
                // Unlike Replace, Update has no old attachment, so it performs no id check and
                // sends the full attachment JSON rather than a diff.
                remoteAttachment = buildRemoteAttachment(attachment, newData, RemoteAttachment.ApiEvent.UPDATE, null, null, null, null,
                    jsonString = attachment.toJson(moshi, Attachment::class.java, serializeNulls = true))
                database.executeInTransaction {
                    attachmentDao.update(attachment)
                    remoteAttachmentDao.insert(remoteAttachment)
                }
            }

            is AttachmentSync.AttachmentDelete -> {
                attachment = newData.attachment
                remoteAttachment = buildRemoteAttachment(
                    attachment,
                    newData,
                    RemoteAttachment.ApiEvent.DELETE,
                    thumbFileToBeUploadedId = null,
                    fullFileToBeUploadedId = null,
                    flattenedFileToBeUploadedId = null,
                    originalFileToBeUploadedId = null,
                    jsonString = null
                )
                // Deletion is soft: updatedAt and deletedAt get the same instant, taken inside the
                // transaction. The event was built from the attachment as received and has a null
                // body.
                database.executeInTransaction {
                    val now = DateTime.now()
                    val deletedAttachment = attachment.copy(updatedAt = now, deletedAt = now)
                    attachmentDao.update(deletedAttachment)
                    remoteAttachmentDao.insert(remoteAttachment)
                }
            }

            is AttachmentSync.AttachmentRestore -> {
                attachment = newData.attachment
                remoteAttachment = buildRemoteAttachment(
                    attachment,
                    newData,
                    RemoteAttachment.ApiEvent.RESTORE,
                    thumbFileToBeUploadedId = null,
                    fullFileToBeUploadedId = null,
                    flattenedFileToBeUploadedId = null,
                    originalFileToBeUploadedId = null,
                    jsonString = null
                )
                // A restore reverses the soft delete by clearing deletedAt and bumping updatedAt.
                // Like Delete, its event carries no body and no file ids.
                database.executeInTransaction {
                    val now = DateTime.now()
                    val restoredAttachment = attachment.copy(updatedAt = now, deletedAt = null)
                    attachmentDao.update(restoredAttachment)
                    remoteAttachmentDao.insert(remoteAttachment)
                }
            }
        }
        // attachment.projectId also holds for the Delete and Restore copies, since copy changed
        // only the timestamps.
        eventsAccumulator.markTableChangedForProject(attachmentDao.tableName, attachment.projectId)
        eventsAccumulator.markTableUpdated(remoteAttachmentDao.tableName)
    }

    companion object {
        /**
         * Every call gets a fresh random event id. apiUserId and apiBatchNumber are read from the
         * SyncChange supertype, so any variant can be passed. The four file ids are stored as
         * given, and null means no file of that kind is linked to the event.
         */
        private fun buildRemoteAttachment(
            attachment: Attachment,
            newData: SyncChange,
            apiEvent: RemoteAttachment.ApiEvent,
            thumbFileToBeUploadedId: UUID?,
            fullFileToBeUploadedId: UUID?,
            flattenedFileToBeUploadedId: UUID?,
            originalFileToBeUploadedId: UUID?,
            jsonString: String?
        ) = RemoteAttachment(
            id = UUID.randomUUID(),
            attachmentId = attachment.id,
            thumbFileToBeUploadedId = thumbFileToBeUploadedId,
            projectId = attachment.projectId,
            fullFileToBeUploadedId = fullFileToBeUploadedId,
            flattenedFileToBeUploadedId = flattenedFileToBeUploadedId,
            originalFileToBeUploadedId = originalFileToBeUploadedId,
            apiEvent = apiEvent,
            apiUserId = newData.apiUserId,
            apiBatchNumber = newData.apiBatchNumber,
            jsonString = jsonString
        )
    }
}
