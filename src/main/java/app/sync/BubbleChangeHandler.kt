/*
 * Applies bubble sync changes locally and stores one RemoteBubble record for each. applyChange
 * first picks the remote event, the JSON payload and the file references for each change kind.
 * Then, in one transaction, it writes the local bubble, queues any upload files through
 * queueFilesFor and inserts the remote record. After the transaction it sends analytics for
 * attachment creation and reports the bubble and remote tables to the accumulator. A Create is
 * applied as a soft delete with a remote DELETE.
 */
package app.sync

import com.squareup.moshi.Moshi
import events.BubbleSync
import events.SyncChange
import java.util.UUID
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.models.Bubble
import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.isMediaBubble
import net.cydalio.models.remoteModels.RemoteBubble
import org.joda.time.DateTime
import app.sync.FileUploadQueuer as FilesToBeUploadedAgent

class BubbleChangeHandler(private val database: Database,
                          private val bubbleDao: Dao<Bubble, UUID>,
                          private val remoteBubbleDao: Dao<RemoteBubble, UUID>,
                          private val moshi: Moshi,
                          private val analytics: AnalyticsTracker2,
                          private val filesToBeUploadedAgent: FilesToBeUploadedAgent
) {

    /**
     * Drops null entries and calls the upload queuer only when at least one file remains. For
     * example, (thumb, null, flattened) enqueues a list of two, while three nulls make no call at
     * all.
     */
    private fun queueFilesFor(eventsAccumulator: TableEventsAccumulator, vararg files: FileToBeUploaded?) {
        val filesToEnqueue: List<FileToBeUploaded> =
                files.filterNotNull()

        if (filesToEnqueue.isEmpty()) {
            return
        }

        filesToBeUploadedAgent.enqueueFilesForUpload(filesToEnqueue, eventsAccumulator)
    }

    fun applyChange(newData: BubbleSync, eventsAccumulator: TableEventsAccumulator) {
        // These are assigned in every branch of the when below, which the compiler requires before
        // they are used inside the transaction and afterward.
        val bubble: Bubble
        val projectId: UUID

        val remoteBubble: RemoteBubble = when (newData) {
            is BubbleSync.BubbleCreate -> {
                bubble = newData.bubble
                projectId = bubble.projectId

                // A Create carries no payload and no files. The remote record is a DELETE, and the
                // local row is soft-deleted in the transaction.
                toRemoteBubble(bubble, newData, RemoteBubble.ApiEvent.DELETE, null, null,
                        null, null, null, null)
            }
            is BubbleSync.BubbleReplace -> {
                val oldBubble = newData.oldBubble
                bubble = newData.newBubble
                projectId = bubble.projectId

                // Throws IllegalArgumentException when the two versions have different ids, before
                // any JSON is built or row is written.
                require(oldBubble.id == bubble.id)

                // The payload is the diff of the new bubble against the old one. Only the thumb,
                // full and flattened files are referenced.
                toRemoteBubble(bubble, newData, RemoteBubble.ApiEvent.UPDATE,
                        bubble.diffToJson(oldBubble, Bubble::class.java, moshi, true),
                        thumbFileToBeUploaded = newData.thumbFileToBeUploaded,
                        fullFileToBeUploaded = newData.fullFileToBeUploaded,
                        flattenedFileToBeUploaded = newData.flattenedFileToBeUploaded,
                        originalFileToBeUploaded = null,
                        existingAttachmentId = null)
            }
            is BubbleSync.BubbleAttachmentCreate -> {
                bubble = newData.bubble
                projectId = bubble.projectId

                // An attachment creation sends the whole bubble as JSON with a POST. It references
                // the thumb, full and original files plus existingAttachmentId.
                val json = bubble.toJson(moshi, Bubble::class.java, true)
                toRemoteBubble(bubble, newData, RemoteBubble.ApiEvent.POST, json,
                        thumbFileToBeUploaded = newData.thumbFileToBeUploaded,
                        fullFileToBeUploaded = newData.fullFileToBeUploaded,
                        flattenedFileToBeUploaded = null,
                        originalFileToBeUploaded = newData.originalFileToBeUploaded,
                        existingAttachmentId = newData.existingAttachmentId)
            }
        }

        database.executeInTransaction {
            when (newData) {
                is BubbleSync.BubbleCreate -> {
                    val now = DateTime.now()
                    // now is read once, so deletedAt and deviceUpdatedAt match.
                    bubbleDao.update(bubble.copy(deletedAt = now, deviceUpdatedAt = now))
                }
                is BubbleSync.BubbleReplace -> {
                    bubbleDao.update(bubble)
                    // Files are queued inside the transaction, after the bubble update and before
                    // the remote record is inserted.
                    queueFilesFor(
                            eventsAccumulator,
                            newData.thumbFileToBeUploaded, newData.fullFileToBeUploaded, newData.flattenedFileToBeUploaded
                    )
                }
                is BubbleSync.BubbleAttachmentCreate -> {
                    bubbleDao.insert(bubble)
                    // For media bubbles the files referenced by id on the remote record
                    // are enqueued here.
                    if (bubble.isMediaBubble()) {
                        queueFilesFor(
                                eventsAccumulator,
                                newData.thumbFileToBeUploaded, newData.fullFileToBeUploaded, newData.originalFileToBeUploaded
                        )
                    }
                }
            }
            // This runs after every branch, so each change kind stores exactly one remote record
            // in the same transaction as its local write.
            remoteBubbleDao.insert(remoteBubble)
        }

        // Analytics run only after the transaction block returns, and only for attachment
        // creation.
        when (newData) {
            is BubbleSync.BubbleAttachmentCreate -> {
                analytics.trackBubbleKind(bubble.id, bubble.projectId, bubble.kind)
                if (bubble.kind == Bubble.Kind.PHOTO_SPHERE) {
                    analytics.trackFormListOpened()
                }
            }
            else -> {}
        }

        eventsAccumulator.markTableChangedForProject(bubbleDao.tableName, projectId)
        eventsAccumulator.markTableUpdated(remoteBubbleDao.tableName)
    }

    private fun toRemoteBubble(bubble: Bubble, data: SyncChange,
                               event: RemoteBubble.ApiEvent, json: String?,
                               thumbFileToBeUploaded: FileToBeUploaded?,
                               fullFileToBeUploaded: FileToBeUploaded?,
                               flattenedFileToBeUploaded: FileToBeUploaded?,
                               originalFileToBeUploaded: FileToBeUploaded?,
                               existingAttachmentId: UUID?
                               ): RemoteBubble {
        // The record gets its own random id, and each file reference becomes that file's id, or
        // null when the file is absent. attachmentId prefers the bubble's own value, so
        // existingAttachmentId is used only when bubble.attachmentId is null: a null attachmentId
        // with existingAttachmentId A gives A.
        return RemoteBubble(
                id = UUID.randomUUID(),
                bubbleId = bubble.id,
                taskId = bubble.taskId,
                projectId = bubble.projectId,
                thumbFileToBeUploadedId = thumbFileToBeUploaded?.id,
                fullFileToBeUploadedId = fullFileToBeUploaded?.id,
                flattenedFileToBeUploadedId = flattenedFileToBeUploaded?.id,
                originalFileToBeUploadedId = originalFileToBeUploaded?.id,
                attachmentId = bubble.attachmentId ?: existingAttachmentId,
                apiEvent = event,
                apiUserId = data.apiUserId,
                apiBatchNumber = data.apiBatchNumber,
                jsonString = json
        )
    }
}
