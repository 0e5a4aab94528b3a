/*
 * Applies one fillable PDF form sync change to the local database and records a matching remote
 * row for the server, with the variant of the change deciding what happens. A create change
 * soft-deletes the local attachment and records a DELETE event. An upload inserts the attachment
 * and records a POST event with its full JSON. A replace updates it and records an UPDATE event
 * with a JSON diff. Each variant writes the local row and the remote row in one transaction, and
 * upload and replace also queue their file inside that transaction; the accumulator hears about
 * both tables only after the transaction returns.
 */
package app.sync

import com.squareup.moshi.Moshi
import events.FillablePdfFormSync
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.FillablePdfFormAttachment
import net.cydalio.models.remoteModels.RemoteFillablePdfFormAttachment
import org.joda.time.DateTime
import app.util.CacheKeys
import app.work.FileUploadQueue
import java.util.UUID
import app.sync.FileUploadQueuer as FilesToBeUploadedAgent

class FillablePdfFormAttachmentSaver(
        private val database: Database,
        private val fillablePdfFormAttachmentDao: Dao<FillablePdfFormAttachment, UUID>,
        private val remoteFillablePdfFormAttachmentDao: RemoteModelDao<RemoteFillablePdfFormAttachment, UUID>,
        private val moshi: Moshi,
        private val filesToBeUploadedAgent: FilesToBeUploadedAgent,
        private val cacheFileRemovalWorkQueuer: FileUploadQueue
) {

    /**
     * For a replace change with a missing file or form, or with mismatched ids, this throws before
     * anything is written; otherwise both tables end up marked in the accumulator.
     */
    fun applyChange(newData: FillablePdfFormSync, eventsAccumulator: TableEventsAccumulator) {
        // Taken once up front so the soft-delete below stamps updatedAt and deletedAt with the
        // same instant.
        val now = DateTime.now()

        // Declared without a value and read after the when, so every branch must assign it,
        // including the branch for any variant added later.
        val projectId: UUID
        when (newData) {
            is FillablePdfFormSync.FillablePdfFormCreate -> {
                val fillablePdfFormAttachment = newData.fillablePdfFormAttachment

                projectId = fillablePdfFormAttachment.projectId
                // A DELETE event gets no file id and no serialized body; it carries only the ids,
                // project, user and batch.
                val remoteFillablePdfFormAttachment = toRemoteAttachment(
                        fillablePdfFormAttachment, RemoteFillablePdfFormAttachment.ApiEvent.DELETE,
                        newData.apiUserId, newData.apiBatchNumber, null)

                // This is queued ahead of the transaction rather than inside it, using the file
                // name taken from the attachment URL.
                cacheFileRemovalWorkQueuer.enqueue2(CacheKeys.extractFileName(fillablePdfFormAttachment.fileUrl), CacheDirectory.FILLABLE_PDF, 50)

                database.executeInTransaction {
                    // Soft delete: the row is kept and marked with deletedAt instead of being
                    // removed.
                    fillablePdfFormAttachmentDao.update(fillablePdfFormAttachment.copy(updatedAt = now, deletedAt = now))
                    remoteFillablePdfFormAttachmentDao.insert(remoteFillablePdfFormAttachment)
                }
            }
            is FillablePdfFormSync.FillablePdfFormUpload -> {
                val file = newData.fileToBeUploaded
                val fillablePdfFormAttachment = newData.fillablePdfFormAttachment

                projectId = fillablePdfFormAttachment.projectId
                // A POST gets the whole attachment serialized, unlike the diff a replace sends.
                val remoteFillablePdfFormAttachment = toRemoteAttachment(
                        fillablePdfFormAttachment, RemoteFillablePdfFormAttachment.ApiEvent.POST,
                        newData.apiUserId, newData.apiBatchNumber, file.id,
                        fillablePdfFormAttachment.toJson(moshi, FillablePdfFormAttachment::class.java, true))

                database.executeInTransaction {
                    fillablePdfFormAttachmentDao.insert(fillablePdfFormAttachment)
                    // Called between the two inserts, so the upload queueing sits inside the same
                    // transaction block as the writes.
                    enqueueUploads(eventsAccumulator, file)
                    remoteFillablePdfFormAttachmentDao.insert(remoteFillablePdfFormAttachment)
                }
            }
            is FillablePdfFormSync.FillablePdfFormReplace -> {
                // Each !! throws NullPointerException when the change lacks that value, and this
                // happens before any write.
                val file = newData.file!!
                val oldFillablePdfFormAttachment = newData.oldForm!!
                val fillablePdfFormAttachment = newData.newForm!!
                // The diff below is computed between these two objects and applied to one row id,
                // so they must be the same attachment; a mismatch throws IllegalArgumentException.
                require(oldFillablePdfFormAttachment.id == fillablePdfFormAttachment.id)

                projectId = fillablePdfFormAttachment.projectId
                val remoteFillablePdfFormAttachment = toRemoteAttachment(
                        fillablePdfFormAttachment, RemoteFillablePdfFormAttachment.ApiEvent.UPDATE,
                        newData.apiUserId, newData.apiBatchNumber, file.id,
                        fillablePdfFormAttachment.diffToJson(oldFillablePdfFormAttachment, FillablePdfFormAttachment::class.java, moshi, true))

                database.executeInTransaction {
                    fillablePdfFormAttachmentDao.update(fillablePdfFormAttachment)
                    enqueueUploads(eventsAccumulator, file)
                    remoteFillablePdfFormAttachmentDao.insert(remoteFillablePdfFormAttachment)
                }
            }
        }

        // Reached only when the chosen branch did not throw. The local table is flagged for the
        // attachment's project, and the remote table is flagged without a project.
        eventsAccumulator.markTableChangedForProject(fillablePdfFormAttachmentDao.tableName, projectId)
        eventsAccumulator.markTableUpdated(remoteFillablePdfFormAttachmentDao.tableName)
    }

    /**
     * Accepts nullable files so callers can pass optional ones. Nulls are dropped, and the agent
     * is not called when nothing remains; for example, a single null argument makes no call.
     */
    private fun enqueueUploads(eventsAccumulator: TableEventsAccumulator, vararg files: FileToBeUploaded?) {
        val nonNullFiles = files.filterNotNull()
        if (nonNullFiles.isNotEmpty()) {
            filesToBeUploadedAgent.enqueueFilesForUpload(nonNullFiles, eventsAccumulator)
        }
    }

    companion object {
        /**
         * A fresh random id is drawn on every call, so each applied change adds a new remote row
         * instead of replacing an earlier one for the same attachment.
         */
        private fun toRemoteAttachment(
                fillablePdfFormAttachment: FillablePdfFormAttachment,
                apiEvent: RemoteFillablePdfFormAttachment.ApiEvent,
                apiUserId: Long,
                apiBatchNumber: Long,
                fileToBeUploadedId: UUID?,
                serializedDiff: String? = null
        ): RemoteFillablePdfFormAttachment {
            return RemoteFillablePdfFormAttachment(UUID.randomUUID(), fillablePdfFormAttachment.id,
                    fileToBeUploadedId, fillablePdfFormAttachment.projectId, apiEvent,
                    apiUserId, apiBatchNumber, serializedDiff)
        }
    }
}
