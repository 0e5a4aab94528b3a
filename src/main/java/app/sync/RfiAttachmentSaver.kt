/*
 * Records a local RFI attachment create, update or delete and, inside the same database
 * transaction block, queues a RemoteRfiAttachment row describing that change for the server.
 * applyChange picks the branch by op subtype and builds the remote record from the attachment plus
 * the op's API user and batch number. It then writes the local and remote rows together. Create
 * and update also hand any files that are present to the FileUploadQueuer within that block. Once
 * the branch finishes, the accumulator is told that the attachment table changed for the project
 * and that the remote table changed.
 */
package app.sync

import com.squareup.moshi.Moshi
import events.RfiAttachmentOp
import events.SyncChange
import java.util.UUID
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.RfiAttachment
import net.cydalio.models.remoteModels.RemoteRfiAttachment
import org.joda.time.DateTime

internal class RfiAttachmentSaver(
    private val database: Database,
    private val rfiAttachmentDao: Dao<RfiAttachment, UUID>,
    private val remoteRfiAttachmentDao: Dao<RemoteRfiAttachment, UUID>,
    private val moshi: Moshi,
    private val filesToBeUploadedAgent: FileUploadQueuer
) {

    internal fun applyChange(
        newData: RfiAttachmentOp,
        eventsAccumulator: TableEventsAccumulator
    ) {
        // Each branch of the when assigns this exactly once, and the two event calls after the
        // when depend on it.
        val projectId: UUID
        when (newData) {
            is RfiAttachmentOp.Create -> {
                val rfiAttachment = newData.rfiAttachment
                // A create sends the whole attachment serialized to JSON and tags it POST.
                val remoteRfiAttachment =
                    rfiAttachment.buildRemoteAttachment(
                        newData,
                        RemoteRfiAttachment.ApiEvent.POST,
                        rfiAttachment.toJson(moshi, RfiAttachment::class.java, true)
                    )
                projectId = rfiAttachment.projectId
                // The remote record, the queued uploads and the local insert are grouped in one
                // transaction block, remote record first.
                database.executeInTransaction {
                    this.remoteRfiAttachmentDao.insert(remoteRfiAttachment)
                    // A create can queue up to three files (thumb, full and original);
                    // queueFilesForUpload drops the absent ones.
                    queueFilesForUpload(
                        eventsAccumulator,
                        newData.thumbFileToBeUploaded,
                        newData.fullFileToBeUploaded,
                        newData.originalFileToBeUploaded
                    )
                    rfiAttachmentDao.insert(rfiAttachment)
                }
            }
            is RfiAttachmentOp.Update -> {
                val oldRfiAttachment = newData.oldRfiAttachment
                val newRfiAttachment = newData.newRfiAttachment
                // The diff is taken between these two snapshots, so they must be the same
                // attachment. A mismatch makes require throw IllegalArgumentException before
                // anything is serialized or written.
                require(oldRfiAttachment.id == newRfiAttachment.id)
                // An update sends only the fields that differ from the old attachment and tags
                // them UPDATE.
                val remoteRfiAttachment =
                    newRfiAttachment.buildRemoteAttachment(
                        newData,
                        RemoteRfiAttachment.ApiEvent.UPDATE,
                        newRfiAttachment.diffToJson(oldRfiAttachment, RfiAttachment::class.java, moshi, true)
                    )
                projectId = newRfiAttachment.projectId
                database.executeInTransaction {
                    rfiAttachmentDao.update(newRfiAttachment)
                    // An update queues only the thumb and flattened files, never the full or
                    // original ones.
                    queueFilesForUpload(
                        eventsAccumulator,
                        newData.thumbFileToBeUploaded,
                        newData.flattenedFileToBeUploaded
                    )
                    remoteRfiAttachmentDao.insert(remoteRfiAttachment)
                }
            }
            is RfiAttachmentOp.Delete -> {
                val rfiAttachment = newData.rfiAttachment
                // A delete carries no payload, so jsonString takes its null default.
                val remoteRfiAttachment =
                    rfiAttachment.buildRemoteAttachment(
                        newData,
                        RemoteRfiAttachment.ApiEvent.DELETE
                    )
                projectId = rfiAttachment.projectId
                database.executeInTransaction {
                    // One timestamp is read once so that deviceUpdatedAt and deletedAt get the
                    // same value.
                    val time = DateTime.now()
                    this.remoteRfiAttachmentDao.insert(remoteRfiAttachment)
                    // The local row is kept and marked deleted at the current time.
                    rfiAttachmentDao.update(
                        rfiAttachment.copy(
                            deviceUpdatedAt = time,
                            deletedAt = time
                        )
                    )
                }
            }
        }
        // The attachment table is reported for a specific project, while the remote queue table is
        // reported without one.
        eventsAccumulator.markTableChangedForProject(rfiAttachmentDao.tableName, projectId)
        eventsAccumulator.markTableUpdated(remoteRfiAttachmentDao.tableName)
    }

    // Only the files that are present are handed to the upload agent.
    private fun queueFilesForUpload(
        eventsAccumulator: TableEventsAccumulator,
        vararg files: FileToBeUploaded?
    ) {
        // Nulls are removed first, so an update with a thumb and no flattened file passes a
        // one-element list. If every file is null the agent is not called at all.
        val fs = files.filterNotNull()
        if (fs.isNotEmpty()) {
            filesToBeUploadedAgent.enqueueFilesForUpload(fs, eventsAccumulator)
        }
    }

    companion object {
        /**
         * A new random UUID becomes the remote record's own id, while this.id links it back to the
         * attachment. The other fields are copied from the attachment as it is at this moment.
         */
        private fun RfiAttachment.buildRemoteAttachment(
            newData: SyncChange,
            apiEvent: RemoteRfiAttachment.ApiEvent,
            jsonString: String? = null
        ): RemoteRfiAttachment {
            val id = UUID.randomUUID()
            return RemoteRfiAttachment(
                newData.apiUserId,
                newData.apiBatchNumber,
                jsonString,
                id,
                projectId,
                this.id,
                rfiId,
                name,
                kind,
                originalUrl,
                fileUrl,
                thumbUrl,
                fileSize,
                fwObjectId,
                attachedTo,
                apiEvent
            )
        }
    }
}
