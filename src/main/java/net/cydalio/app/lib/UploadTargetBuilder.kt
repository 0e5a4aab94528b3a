/*
 * Builds an S3FileReference for an upload: the target backend selects a bucket name, a bucket
 * region and an upload region id, which form an HTTPS bucket URL with a length-limited file name
 * appended. Only EU and US yield values; any other backend makes the lookups log and return null,
 * and buildUploadTarget then throws. One mutable flag, set through setUseUsEastBucket, picks
 * between two US bucket names for every later build.
 */
package net.cydalio.app.lib

import app.cydalio.view.S3FileReference
import app.util.TextHelper
import net.cydalio.app.exceptions.InvalidTargetBackendException
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.logger.Lumber
import net.cydalio.models.TargetBackendId

object UploadTargetBuilder {
    /**
     * Starts false, so US uploads use the second bucket name until setUseUsEastBucket(true) is
     * called; as a field of an object, one setting applies to every caller.
     */
    private var useUsEastBucket = false

    private fun getUploadRegionId(targetBackend: TargetBackend): TargetBackendId? {
        return if (targetBackend != TargetBackend.EU && targetBackend != TargetBackend.US) {
            Lumber.logger.log("No upload region ID was found")
            null
        } else {
            targetBackend.id
        }
    }

    private fun getS3BucketName(targetBackend: TargetBackend): String? {
        return when (targetBackend) {
            TargetBackend.EU -> {
                "com.example.production.eu-west-3.core.api.uploads"
            }

            TargetBackend.US -> {
                if (useUsEastBucket) {
                    "com.example.production.us-east-1.core.api.uploads"
                } else {
                    "tsvabqmdcirbjnxq"
                }
            }

            else -> {
                Lumber.logger.log("No S3 bucket name was found")
                null
            }
        }
    }

    private fun getS3BucketRegion(targetBackend: TargetBackend): String? {
        return if (targetBackend != TargetBackend.EU && targetBackend != TargetBackend.US) {
            Lumber.logger.log("No S3 bucket region was found")
            null
        } else {
            targetBackend.s3BucketRegion
        }
    }

    fun buildUploadTarget(
        targetBackend: TargetBackend,
        s3FileName: String,
        fileFormat: FileExtension?,
        maxUrlLength: Int,
    ): S3FileReference {
        val s3BucketName = getS3BucketName(targetBackend)
        val s3BucketRegion = getS3BucketRegion(targetBackend)
        val uploadRegionId = getUploadRegionId(targetBackend)
        // All three lookups test the same EU/US condition, so they are either all non-null or all
        // null, and the null case falls through to the throw at the end.
        if (s3BucketName != null && s3BucketRegion != null && uploadRegionId != null) {
            val s3Url = buildS3Url(s3BucketName, s3BucketRegion)
            // Two characters over the base URL leave room for the "/" and at least one name
            // character: a 60-character base gives a minimum of 62 and a name budget of 1, and any
            // smaller maxUrlLength fails require with IllegalArgumentException.
            val minUrlLength = 2 + s3Url.length
            require(maxUrlLength >= minUrlLength) {
                "Max: " + maxUrlLength + "; min: " + minUrlLength
            }

            // Name budget is the limit minus the base URL minus one; for a 60-character base URL
            // and a limit of 100 the name may use 39 characters, and the final URL also carries
            // the "/".
            val maxNameLength = maxUrlLength - s3Url.length - 1
            val nameWithExtension = TextHelper.fitNameWithExtension(
                s3FileName,
                fileFormat?.extension,
                ".",
                maxNameLength,
            )
            val url = s3Url + "/" + nameWithExtension
            return S3FileReference(uploadRegionId, s3BucketName, nameWithExtension, url)
        }
        throw InvalidTargetBackendException("Invalid target backend")
    }

    fun buildUsUploadTarget(
        s3FileName: String,
        fileFormat: FileExtension?,
        maxUrlLength: Int,
    ): S3FileReference {
        return buildUploadTarget(TargetBackend.US, s3FileName, fileFormat, maxUrlLength)
    }

    /**
     * Chooses which bucket name is used for uploads to the US backend.
     */
    fun setUseUsEastBucket(enable: Boolean) {
        useUsEastBucket = enable
    }

    private fun buildS3Url(
        s3BucketName: String,
        s3BucketRegion: String,
    ): String {
        // No trailing slash; buildUploadTarget adds the "/" before the name.
        return "https://$s3BucketName.s3.$s3BucketRegion.amazonaws.com"
    }
}
