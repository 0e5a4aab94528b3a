/*
 * Receives the id of a file that is ready to be uploaded.
 */
package app.work

import java.util.UUID

interface FileUploadObserver {
    fun upload(fileToBeUploadedId: UUID)
}
