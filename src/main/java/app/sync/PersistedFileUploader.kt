/*
 * Queues uploads by storing each file row and then asking the upload observer to upload it by id.
 */
package app.sync

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.models.FileToBeUploaded

import app.work.FileUploadObserver

class PersistedFileUploader(
    private val persistedFileUploadWorkQueuer: FileUploadObserver,
    private val fileToBeUploadedDao: Dao<FileToBeUploaded, UUID>
) : FileUploadQueuer {

    override fun enqueueFilesForUpload(
        filesToBeUploaded: List<FileToBeUploaded>,
        eventsAccumulator: TableEventsAccumulator
    ) {
        // For each file, the insert comes before upload so the row exists when its id is queued;
        // an empty list does nothing.
        filesToBeUploaded.forEach { persistedFile ->
            fileToBeUploadedDao.insert(persistedFile)
            persistedFileUploadWorkQueuer.upload(persistedFile.id)
        }
    }
}
