/*
 * Uploads a cached local file to S3 and returns the target's S3 URL, or null on failure.
 * uploadFile builds a fresh US upload target, wraps it with the user and the source entity in a
 * FileToBeUploaded, and passes that to S3FileUploader along with services taken from AppComponent.
 */
package app.sync2

import java.util.UUID
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.UploadTargetBuilder
import net.cydalio.app.lib.inModel as toModelDirectory
import net.cydalio.logger.Lumber
import net.cydalio.models.FileToBeUploaded

object S3FileUploader2 {

    fun uploadFile(fileName: String,
                   appComponent: AppComponent,
                   localCacheDirectory: CacheDirectory,
                   userId: Long,
                   entityId: UUID,
                   entityType: FileToBeUploaded.FileSourceEntityType,
                   useNewBucket: Boolean): String? {
        return try {
            val fileUuid = UUID.randomUUID().toString()
            // The target is keyed by a random UUID string; the FileToBeUploaded gets its own,
            // separate random id.
            val uploadTarget = UploadTargetBuilder.buildUsUploadTarget(fileUuid, null, 255)
            val fileToBeUploaded = FileToBeUploaded(
                    UUID.randomUUID(),
                    uploadTarget.s3Bucket,
                    uploadTarget.s3FileName,
                    uploadTarget.regionId,
                    localCacheDirectory.toModelDirectory(),
                    fileName,
                    false,
                    userId,
                    entityId,
                    entityType)

            // Runs inside the try, so any Exception from the upload is logged and turns into a
            // null result; on success the URL of the target built above is returned.
            S3FileUploader.uploadFile(
                    appComponent.appContext,
                    fileToBeUploaded,
                    appComponent.twoLevelCache,
                    appComponent.sessionStore,
                    appComponent.permissionChecker,
                    appComponent.userRepository,
                    useNewBucket)

            return uploadTarget.s3Url
        } catch (e: Exception) {
            Lumber.e(e)
            null
        }
    }
}
