/*
 * Builds an encrypted diagnostic report and uploads it as one RxJava Single chain, whose stages
 * pass a sealed ReportResult from step to step. The server first issues a file id and an RSA
 * public key. The report files are then zipped, the zip is AES-encrypted with a fresh key and IV,
 * and the key and IV are RSA-encrypted and hex-encoded. The upload stage sends the zip to S3 and
 * posts its URL with the encrypted key and IV under the file id. Each stage passes any result it
 * does not handle through unchanged, so an Error from an early stage reaches the subscriber, which
 * reports to a weakly held callback on the main thread.
 */
package net.cydalio.app.ui.lib

import api.EncryptedFileService
import api.ServiceCreator
import app.util.ZipWriter
import crypto.AesCrypto
import crypto.BytesEncryptable
import crypto.EncryptResult
import crypto.FileEncryptable
import crypto.RsaCrypto
import java.io.File
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.app.lib.utils.GeneratorUtils
import net.cydalio.app.networking.jsonModels.EncryptedFileUpdateRequest
import net.cydalio.app.networking.jsonModels.EncryptedFilesResponse
import net.cydalio.logger.Lumber
import net.cydalio.models.FileToBeUploaded
import org.bouncycastle.util.encoders.Hex
import rx.Single
import rx.SingleSubscriber
import rx.Subscription
import rx.functions.Func1
import app.rx.isSubscribed
import text.StringNormalizer
import app.sync2.S3FileUploader2

/**
 * Fetches an RSA public key, zips the diagnostic files and encrypts the zip with a
 * freshly generated AES key and IV, encrypts the AES key and IV with the RSA key
 * and uploads the result.
 *
 * Flow from this class
 * * Get the RSA public key
 * * Create the zip file and encrypt it
 * * Upload the encrypted file and the encrypted key data
 * * On upload success
 *   Return success
 */
class DiagnosticReportUploader constructor(
    private val currentUserManager: SessionUserStore,
    private val callbackWr: WeakReference<ReportCallback>,
    private val appComponent: AppComponent) {

    companion object {
        /**
         * The upload stage reads the zip from this directory, and the cleanup deletes it from
         * here.
         */
        val cacheDirectory = CacheDirectory.EPHEMERAL
    }

    /**
     * Handle of the running chain; each call to start overwrites it.
     */
    private var subscription: Subscription? = null

    /**
     * Runs the network fetch and the upload on the IO scheduler and the zipping and encryption on
     * the computation scheduler, then delivers the outcome on the main thread; the call itself
     * returns at once.
     */
    fun start() {

        val deviceUser = getDeviceUser()
        if (deviceUser !== null) {

            // 1 - Get the RSA public key
            subscription = Single.create(FetchRsaKeyOnSubscribe(appComponent.secureStore))
                    .subscribeOn(appComponent.config.ioScheduler())
                    .observeOn(appComponent.config.computationScheduler())
                    .map(EncryptReportFunc(appComponent))
                    .observeOn(appComponent.config.ioScheduler())
                    .map(UploadReportFunc(appComponent, currentUserManager))
                    .observeOn(appComponent.config.mainThread())
                    .subscribe(ReportSubscriber(callbackWr))
        } else {
            // Without a last device user nothing is fetched, and the failure is reported right
            // away on the caller's thread rather than through the chain.
            callbackWr.get()?.onReportFailed(Throwable("User not signed in"))
        }

    }

    private fun getDeviceUser() = currentUserManager.getLastDeviceUser()

    /**
     * Subscriber that takes the result of our Transaction and calls the callback depending on its type
     */
    private class ReportSubscriber(private val callbackWr: WeakReference<ReportCallback>): SingleSubscriber<ReportResult>() {

        // Only Uploaded and Error can arrive here, because the two map stages turn each key result
        // into a generation result or an Error, and each generation result into Uploaded or an
        // Error.
        override fun onSuccess(t: ReportResult) {
            if (isSubscribed()) {
                // A null callback means its owner has been collected, and the outcome is then
                // dropped.
                val callback = callbackWr.get()
                when (t) {
                    is ReportResult.Uploaded -> {
                        callback?.onReportUploaded()
                    }
                    is ReportResult.Error -> callback?.onReportFailed(Throwable(t.reason)) // report error
                    else -> throw IllegalStateException("Illegal transaction: $t")

                }
            }
        }

        // Logs the error first, then reports it only while still subscribed.
        override fun onError(error: Throwable) {
            Lumber.d(error)
            if (isSubscribed()) {
                callbackWr.get()?.onReportFailed(error)
            }
        }
    }

    /**
     * Function for performing the get public RSA key
     */
    private class FetchRsaKeyOnSubscribe(private val endPointsProvider: ServiceCreator): Single.OnSubscribe<ReportResult> {
        /**
         * Makes a blocking request on the subscribing thread, which subscribeOn in start places on
         * the IO scheduler. A missing body becomes an Error value rather than a stream error, and
         * nothing is emitted once the subscriber has unsubscribed.
         */
        override fun call(t: SingleSubscriber<in ReportResult>?) {

            val body = endPointsProvider.getService(EncryptedFileService::class.java)
                    .createFile()
                    .execute()
                    .body()

            if (t != null && t.isSubscribed()) {
                if (body == null) {
                    t.onSuccess(ReportResult.Error("Rsa response is null"))
                } else {
                    t.onSuccess(ReportResult.RsaPublicKeyResult(body))
                }
            }
        }
    }

    /**
     * Function to encrypt the report information
     */
    private class EncryptReportFunc(private val appComponent: AppComponent): Func1<ReportResult, ReportResult> {

        private val cache: TwoLevelCache
            get() = appComponent.twoLevelCache

        /**
         * RSA-encrypts the bytes with the given public key and returns them hex-encoded, or
         * returns null when RsaCrypto reports a failure.
         */
        private fun encryptToHex(rsaKey :String, contentToEncrypt: ByteArray): String?{

            val rsaInputKey = RsaCrypto.RsaInputKey(rsaKey)
            val aesEncryptResult = RsaCrypto.encrypt(BytesEncryptable(contentToEncrypt), rsaInputKey)
            val result = when (aesEncryptResult) {
                is EncryptResult.Success<*> -> {
                    Hex.toHexString(aesEncryptResult.encryptedContent as? ByteArray)
                }
                is EncryptResult.Failure -> {
                    null
                }
            }
            return result
        }

        /**
         * Handles only a key result; anything else, such as an Error from the fetch, is returned
         * untouched.
         */
        override fun call(transactionData: ReportResult): ReportResult {

            when (transactionData) {
                is ReportResult.RsaPublicKeyResult -> {

                    // 1. Generate diagnostic file
                    val fileList: MutableList<File> = mutableListOf()
                    // Any exception in zipping or encryption, including a null zip hitting the !!
                    // below, becomes an Error value, so the chain still continues to the
                    // subscriber.
                    return try {
                        val fileId = transactionData.encryptedFileResponse.fileId
                        // The generated files are recorded so the finally block deletes them
                        // however this step ends; the zip is not in that list and is removed after
                        // the upload.
                        val diagnosticFiles = DiagnosticFilesManager.generateReports(appComponent)
                        fileList.addAll(diagnosticFiles.map { it.file })
                        // This random name is both the zip's name here and the file name and cache
                        // key that the upload stage uses.
                        val zipFileName = GeneratorUtils.randomString(16)

                        val zipFile: File = ZipWriter.zipFiles(cache, (diagnosticFiles.map { it.file }), zipFileName)!!

                        // 2. Generate the AES key and IV
                        val generateKey = AesCrypto.generateKey()
                        val generateIv = AesCrypto.generateIv()

                        // 3. Encrypt the zip file with AES
                        val fileEncryptable = FileEncryptable(zipFile)
                        val aesEncryptResult = AesCrypto.encrypt(fileEncryptable, AesCrypto.AesKeyData(generateKey, generateIv))
                        when (aesEncryptResult) {
                            is EncryptResult.Success<*> -> {
                                // 4. Encrypt the AES key and IV with the RSA public key
                                val encryptedAesSecretKey = encryptToHex(transactionData.encryptedFileResponse.publicKey, generateKey)
                                val encryptedAesIv = encryptToHex(transactionData.encryptedFileResponse.publicKey, generateIv)

                                // The IV is checked first, so if both encryptions fail the result
                                // reads "Iv failed".
                                when {
                                    encryptedAesIv == null -> {
                                        ReportResult.Error("Iv failed")
                                    }
                                    encryptedAesSecretKey == null -> {
                                        ReportResult.Error("AesKey failed")
                                    }
                                    else -> {
                                        // Carries the server's file id and the zip name forward;
                                        // the AES key and IV leave this stage only in
                                        // RSA-encrypted form.
                                        ReportResult.ReportGenerationResult(
                                                fileId,
                                                zipFileName,
                                                encryptedAesSecretKey,
                                                encryptedAesIv)
                                    }
                                }
                            }
                            is EncryptResult.Failure -> {
                                ReportResult.Error("AES encryption fail: ${aesEncryptResult.reason}")
                            }
                        }
                    } catch (e: Exception) {
                        ReportResult.Error("Generate Report failed: ${e.message}")
                    } finally {
                        fileList.forEach { it.delete() }
                    }
                }
                else -> return transactionData
            }
        }
    }

    /**
     * Possible outcomes  and results of transaction
     */
    private sealed class ReportResult {
        /**
         * First value of a successful chain, holding the file id and RSA public key from the
         * server.
         */
        data class RsaPublicKeyResult(val encryptedFileResponse: EncryptedFilesResponse): ReportResult()

        data class ReportGenerationResult(
                val encryptedFileId: UUID,
                val nameOfEncryptedZipFile: String,
                val encryptedAesSecretKey: String,
                val encryptedAesIv: String) : ReportResult()

        /**
         * Every later stage passes this through unchanged, so it ends the remaining work early.
         */
        data class Error(val reason: String): ReportResult()
        /**
         * Final value of a fully successful chain.
         */
        object Uploaded : ReportResult()
    }

    /**
     * Upload report function, to upload the zipped data and associated generated key to the storage.
     */
    private class UploadReportFunc(
        private val appComponent: AppComponent,
        private val currentUserManager: SessionUserStore): Func1<ReportResult, ReportResult> {
        /**
         * Handles only a generation result; any other value passes through.
         */
        override fun call(t: ReportResult): ReportResult {

            val endPointsProvider = appComponent.secureStore

            when (t) {
                is ReportResult.ReportGenerationResult -> {

                    // The upload and the key update run inside one try whose value becomes the
                    // result; an exception returns at once and skips the cache cleanup below.
                    val result = try {
                        //1. Generate s3Url
                        val filename = t.nameOfEncryptedZipFile
                        // Uploads the zip by name from the cache directory and returns the value
                        // that is posted below as the file's URL, or null.
                        val uploaderHelper = S3FileUploader2.uploadFile(
                            fileName = filename,
                            appComponent = appComponent,
                            localCacheDirectory = cacheDirectory,
                            userId = currentUserManager.getDeviceUser().userId,
                            entityId = UUID(0,0),
                            entityType = FileToBeUploaded.FileSourceEntityType.DIAGNOSTIC,
                            useNewBucket = appComponent.searchIndex.isStructuredS3Enabled())

                        when (uploaderHelper) {
                            null -> {
                                ReportResult.Error("S3 Url is null")
                            }

                            else -> {
                                // Registers the URL and the encrypted key and IV under the file id
                                // from the first stage; a response that is not successful counts
                                // as failure.
                                val s3Url = uploaderHelper
                                //2. POST with Retrofit
                                val updated = endPointsProvider.getService(EncryptedFileService::class.java)
                                        .update(t.encryptedFileId, body = EncryptedFileUpdateRequest(
                                            url = s3Url,
                                            encryptedSymmetricKey = t.encryptedAesSecretKey,
                                            encryptedSymmetricIv = t.encryptedAesIv,
                                            symmetricEncryptionAlgorithm = StringNormalizer.normalize("AES256")))
                                        .execute()
                                        .isSuccessful

                                if (updated) ReportResult.Uploaded else ReportResult.Error("Key update failed")
                            }
                        }
                    } catch (e: Exception) {
                        Lumber.d(e)
                        return ReportResult.Error("Upload failed: ${e.message}")
                    }
                    // The local zip is deleted whether the key update succeeded or failed, and a
                    // delete error is only logged, so it cannot replace the upload result.
                    try {
                        appComponent.twoLevelCache.delete(t.nameOfEncryptedZipFile, DiagnosticReportUploader.cacheDirectory)
                    } catch (e: Exception) {
                        Lumber.d(e)
                    }
                    return result
                }
                else -> {
                    // Do nothing and return
                    return t
                }
            }

        }
    }

    /**
     * At most one of these is called per start.
     */
    interface ReportCallback {
        fun onReportUploaded()
        fun onReportFailed(throwable: Throwable)
    }
}
