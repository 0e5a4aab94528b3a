/*
 * Applies create or replace changes to an attachment multi-hyperlink and queues one outbound event
 * row for each. Create inserts the hyperlink with a POST event that carries its full JSON. Replace
 * updates it, enqueues any thumbnail or flattened files for upload, and records an UPDATE event
 * holding a diff and the ids of those files. Each branch does its writes inside one transaction.
 * applyChange then marks the hyperlink table as changed for the project and the event table as
 * updated.
 */
package app.sync

import com.squareup.moshi.Moshi
import events.AttachmentHyperlinkSync
import java.util.UUID
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.AttachmentMultiHyperlink
import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlink
import app.sync.FileUploadQueuer as FilesToBeUploadedAgent

class AttachmentMultiHyperlinkWriter constructor(
    private val database: Database,
    private val amhDao: Dao<AttachmentMultiHyperlink, UUID>,
    private val remoteAmhDao: RemoteModelDao<RemoteAttachmentMultiHyperlink, UUID>,
    private val filesToBeUploadedAgent: FilesToBeUploadedAgent,
    private val moshi: Moshi
) {

    /**
     * Nulls are dropped from the varargs, and the queuer is skipped when none remain: (null, flat)
     * enqueues a one-element list, while (null, null) makes no call at all.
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
     * hyperlink and remoteAmh are vals assigned once in each branch, which the compiler accepts
     * only if the branches cover every AttachmentHyperlinkSync case.
     */
    fun applyChange(newData: AttachmentHyperlinkSync, eventsAccumulator: TableEventsAccumulator) {
        val hyperlink: AttachmentMultiHyperlink
        val remoteAmh: RemoteAttachmentMultiHyperlink
        when (newData) {
            is AttachmentHyperlinkSync.HyperlinkCreate -> { // post + insert
                hyperlink = newData.attachmentMultiHyperlink
                // A create sets the flattened file id to null and omits thumbFileToBeUploadedId,
                // leaving that field at its constructor default; no files are enqueued on this
                // path.
                remoteAmh = RemoteAttachmentMultiHyperlink(
                    id = UUID.randomUUID(),
                    attachmentMultiHyperlinkId = hyperlink.id,
                    attachmentId = hyperlink.attachmentId,
                    flattenedFileToBeUploadedId = null,
                    multiHyperlinkId = hyperlink.multiHyperlinkId,
                    projectId = hyperlink.projectId,
                    apiEvent = RemoteAttachmentMultiHyperlink.ApiEvent.POST,
                    apiUserId = newData.apiUserId,
                    apiBatchNumber = newData.apiBatchNumber,
                    jsonString = hyperlink.toJson(moshi, AttachmentMultiHyperlink::class.java, true)
                )
                database.executeInTransaction {
                    amhDao.insert(hyperlink)
                    remoteAmhDao.insert(remoteAmh)
                }
            }

            is AttachmentHyperlinkSync.HyperlinkReplace -> { // update event + dao update
                val oldHyperlink = newData.oldAMH
                hyperlink = newData.newAMH

                // Checked before the event is built, so a mismatched pair throws without touching
                // the database or the accumulator.
                require(oldHyperlink.id == hyperlink.id)
                // Unlike a create, the thumbnail and flattened file ids come from the change and
                // may each be null; the body is a diff of the new hyperlink against the old.
                remoteAmh = RemoteAttachmentMultiHyperlink(
                    id = UUID.randomUUID(),
                    attachmentMultiHyperlinkId = hyperlink.id,
                    attachmentId = hyperlink.attachmentId,
                    multiHyperlinkId = hyperlink.multiHyperlinkId,
                    flattenedFileToBeUploadedId = newData.flattenedFileToBeUploaded?.id,
                    thumbFileToBeUploadedId = newData.thumbFileToBeUploaded?.id,
                    projectId = hyperlink.projectId,
                    apiEvent = RemoteAttachmentMultiHyperlink.ApiEvent.UPDATE,
                    apiUserId = newData.apiUserId,
                    apiBatchNumber = newData.apiBatchNumber,
                    jsonString = hyperlink.diffToJson(oldHyperlink, AttachmentMultiHyperlink::class.java, moshi, true)
                )
                database.executeInTransaction {
                    amhDao.update(hyperlink)
                    // The files are enqueued inside the same transaction block, after the row
                    // update and before the event insert whose file ids refer to them.
                    uploadNonNullFiles(eventsAccumulator, newData.thumbFileToBeUploaded, newData.flattenedFileToBeUploaded)
                    remoteAmhDao.insert(remoteAmh)
                }
            }
        }
        // This runs only after the branch's transaction has returned; if require or a write
        // throws, neither table is marked.
        eventsAccumulator.markTableChangedForProject(amhDao.tableName, hyperlink.projectId)
        eventsAccumulator.markTableUpdated(remoteAmhDao.tableName)
    }
}
