/*
 * Uploads a cached local file to Amazon S3 under the bucket and key carried by the upload record.
 * uploadFile checks that the file exists in the two-level cache and obtains temporary AWS
 * credentials for the file's region under a shared lock. It then builds a put request with content
 * type, length and a Base64 MD5 digest, and sends it with a client bound to that region's bucket
 * location. Success is judged from the raw response metadata rather than from an exception.
 */
package app.sync2

import com.amazonaws.auth.BasicSessionCredentials
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.CannedAccessControlList
import com.amazonaws.services.s3.model.ObjectMetadata
import com.amazonaws.services.s3.model.PutObjectRequest
import com.amazonaws.services.s3.util.Mimetypes
import com.amazonaws.util.Base64
import com.amazonaws.util.CodecUtils
import com.amazonaws.util.Md5Utils
import app.network.inCache as toAppCacheDirectory
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.networking.jsonModels.AwsCredentials
import net.cydalio.logger.Lumber
import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.TargetBackendId
import text.AccessChecker

object S3FileUploader : FileUploader {
  private val lock = Any()

  /**
   * Reads the file through a separate stream from the one being uploaded and returns the Base64
   * form of its MD5 digest; a missing file yields null.
   */
  private fun computeContentMd5(fileName: String, cacheDir: CacheDirectory, diskCache: TwoLevelCache): String? {
    return diskCache.openStream(fileName, cacheDir)?.let { stream ->
      val md5 = Md5Utils.computeMD5Hash(stream)
      if (AccessChecker.isNullOrEmpty(md5)) {
        null
      } else if (md5.isEmpty()) {
        ""
      } else {
        CodecUtils.toStringDirect(Base64.encode(md5))
      }
    }
  }

  private fun fetchCredentials(
    appContext: AppContext,
    fileToBeUploaded: FileToBeUploaded,
    usersApi: AuthApi,
    userAuthorizationManager: AuthSession,
    currentUserManager: SessionUserStore
  ): AwsCredentials {
    // Credential lookup is serialized across all uploads through the object's lock, so concurrent
    // uploads wait for one provider call at a time.
    synchronized(lock) {
      val credentialsProvider = AwsCredentialsProvider(
        appContext = appContext,
        currentUserManager = currentUserManager,
        regionId = fileToBeUploaded.regionId,
        usersApi = usersApi,
        userAuthorizationManager = userAuthorizationManager
      )
      return credentialsProvider.getCredentials()
    }
  }

  override fun uploadFile(
    appContext: AppContext,
    fileToBeUploaded: FileToBeUploaded,
    twoLevelCache: TwoLevelCache,
    usersApi: AuthApi,
    userAuthorizationManager: AuthSession,
    currentUserManager: SessionUserStore,
    useNewBucket: Boolean
  ): Boolean {
    // Look up the local file in the two-level cache; without it there is nothing to upload.
    val localFileName = fileToBeUploaded.localFileName
    val sourceCacheDirectory = fileToBeUploaded.localCacheDirectory.toAppCacheDirectory()

    val fileSize = twoLevelCache.getFileSize(localFileName, sourceCacheDirectory)
    val fileStream = twoLevelCache.openStream(localFileName, sourceCacheDirectory)
    // A missing size or stream logs the record and reports failure without contacting the network.
    if (fileSize == null || fileStream == null) {
      Lumber.d(Throwable("File to be uploaded does not exist in disk cache: $fileToBeUploaded"))
      return false
    }

    val credentials =
      fetchCredentials(appContext, fileToBeUploaded, usersApi, userAuthorizationManager, currentUserManager)

    val metadata = ObjectMetadata()
    val mimetypesFileTypeMap = Mimetypes.getInstance()
    metadata.contentType = mimetypesFileTypeMap.getMimetype(localFileName)
    metadata.contentLength = fileSize
    metadata.contentMD5 = computeContentMd5(localFileName, sourceCacheDirectory, twoLevelCache)
    val request = PutObjectRequest(
      fileToBeUploaded.s3Bucket, fileToBeUploaded.s3FileName, fileStream, metadata
    )
    // Only US-region uploads to the old bucket get a public-read canned ACL; no canned ACL is set
    // in every other case.
    if (fileToBeUploaded.regionId == TargetBackendId.US && !useNewBucket) {
      request.withCannedAcl(CannedAccessControlList.PublicRead)
    }

    val amazonS3Client = AmazonS3Client(
      BasicSessionCredentials(credentials.accessKeyId, credentials.secretAccessKey, credentials.sessionToken)
    )
    // The region comes from the S3 bucket region name of the backend for the record's region id.
    amazonS3Client.setRegion(
      Region.getRegion(
        Regions.fromName(
          TargetBackend.fromId(fileToBeUploaded.regionId).s3BucketRegion
        )
      )
    )
    val result = amazonS3Client.putObject(request)
    // Success means the raw X-Android-Response-Source value exists and contains 200. Anything else
    // is logged with the full raw metadata and reported as false, while exceptions from putObject
    // propagate to the caller.
    val responseSource = result.metadata.getRawMetadataValue("X-Android-Response-Source") as? String
    return if (responseSource != null && responseSource.contains("200")) {
      true
    } else {
      Lumber.d(
        Throwable(
          "AmazonS3Client possible upload failure. RawMetadata:${result.metadata.rawMetadata}, File:$fileToBeUploaded"
        )
      )
      false
    }
  }
}
