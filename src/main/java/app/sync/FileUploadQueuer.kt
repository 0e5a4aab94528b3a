package app.sync

import net.cydalio.models.FileToBeUploaded

/**
 * A [FileUploadQueuer] is responsible for scheduling files for upload.
 */
interface FileUploadQueuer {

    /**
     * Queue up [FileToBeUploaded] entities for upload.
     */
    fun enqueueFilesForUpload(
        filesToBeUploaded: List<FileToBeUploaded>,
        eventsAccumulator: TableEventsAccumulator
    )

}
