/*
 * Holds the region, bucket, file name and URL locating one S3 file.
 */
package app.cydalio.view

import net.cydalio.models.TargetBackendId

class S3FileReference(
    val regionId: TargetBackendId,
    val s3Bucket: String,
    val s3FileName: String,
    val s3Url: String,
)
