/*
 * Turns a spec section update into a local row update plus an UPDATE record in the remote delta
 * table, and can queue one attached file for upload. applyChange builds the remote record first.
 * It then runs the local update, the file enqueue and the remote insert in one transaction block.
 * Only after that block does it mark the section table changed for the project and the remote
 * table updated.
 */
package app.sync

import com.squareup.moshi.Moshi
import events.SpecChange
import events.SyncChange
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.SpecSection
import net.cydalio.models.remoteModels.RemoteSpecSection
import java.util.UUID
import app.sync.FileUploadQueuer as FilesToBeUploadedAgent

class SpecSectionSyncer(
    private val database: Database,
    private val specSectionDao: Dao<SpecSection, UUID>,
    private val remoteSpecSectionDao: RemoteModelDao<RemoteSpecSection, UUID>,
    private val moshi: Moshi,
    private val filesToBeUploadedAgent: FilesToBeUploadedAgent
) {
    private fun uploadFiles(
        eventsAccumulator: TableEventsAccumulator,
        vararg files: FileToBeUploaded?
    ) {
        // Nulls are dropped first, and if nothing remains the queuer is not called at all, so
        // uploadFiles(acc, null) does nothing.
        files.filterNotNull()
            .takeIf { !it.isEmpty() }
            ?.let { filesToBeUploadedAgent.enqueueFilesForUpload(it, eventsAccumulator) }
    }

    fun applyChange(
        newData: SpecChange,
        eventsAccumulator: TableEventsAccumulator
    ) {
        when (newData) {
            is SpecChange.SpecUpdate -> {
                val specBefore = newData.oldSpec
                val specAfter = newData.newSpec
                // Throws IllegalArgumentException before anything is built or written if the two
                // versions have different ids.
                require(specBefore.id == specAfter.id)
                // The file id given here and the file enqueued below both come from
                // fullFileToBeUploaded, so a null file leaves the remote reference null and queues
                // nothing.
                val remoteSpecSection = buildRemote(
                    specAfter,
                    newData,
                    RemoteSpecSection.ApiEvent.UPDATE,
                    newData.fullFileToBeUploaded?.id,
                    specAfter.diffToJson(specBefore, SpecSection::class.java, moshi, true)
                )
                val projectId = specAfter.projectId
                // The table marks after this block are made only if it returns normally; an
                // exception thrown inside it skips them.
                database.executeInTransaction {
                    specSectionDao.update(specAfter)
                    uploadFiles(eventsAccumulator, newData.fullFileToBeUploaded)
                    remoteSpecSectionDao.insert(remoteSpecSection)
                }
                // Notify that data has changed for the current project
                eventsAccumulator.markTableChangedForProject(specSectionDao.tableName, projectId)
                // Mark the remote delta table as updated
                eventsAccumulator.markTableUpdated(remoteSpecSectionDao.tableName)
                return
            }
        }
    }

    companion object {
        private fun buildRemote(
            specSection: SpecSection,
            newData: SyncChange,
            apiEvent: RemoteSpecSection.ApiEvent,
            fileToBeUploadedId: UUID?,
            jsonString: String?
        ): RemoteSpecSection {
            // Each call makes a new random UUID, so every remote record has its own id, separate
            // from the section id it refers to.
            return RemoteSpecSection(
                UUID.randomUUID(),
                specSection.id,
                specSection.projectId,
                fileToBeUploadedId,
                apiEvent,
                newData.apiUserId,
                newData.apiBatchNumber,
                jsonString
            )
        }
    }
}
