/*
 * Opens the external Filestack picker activity for a project and turns its result into
 * PickedFileInfo objects. Each public start method goes through launchPicker, which loads the
 * project's TargetBackend off the main thread and then builds an explicit intent with picker
 * options, region, storage access and API key. It starts the intent with the caller's request
 * code. The picked files come back in that controller's activity result and are parsed by
 * extractUploadedFiles. saveFilenamesJson separately writes a JSON list of names to a file.
 */
package net.cydalio.app.ui.lib

import app.dialog.SimpleDialogs
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.bluelinelabs.conductor.Controller
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import app.dialog3.DialogHandle
import java.io.File
import java.io.IOException
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.logger.Lumber
import rx.Single
import rx.SingleSubscriber
import app.startup.AppInitializer
import app.rx.SubscriptionUtils
import app.cydalio.view.PickedFileInfo

/** Helper methods to interact with the external Filestack activity. */
object FilestackUtils {

    /**
     * Looked up from AppInitializer on every access rather than cached.
     */
    private val core: AppComponent
        get() = AppInitializer.getAppComponent()

    /**
     * Emits null when the project is not found, has no anchorRegion, or fromId gives null. The
     * query runs on the IO scheduler and the result is delivered on the main thread, so the
     * subscriber can safely touch the controller.
     */
    private fun loadTargetBackend(projectId: UUID): Single<TargetBackend?> {
        return Single.create<TargetBackend?> { subscriber ->
            queryBackend(projectId, subscriber)
        }
            .subscribeOn(core.config.ioScheduler())
            .observeOn(core.config.mainThreadScheduler())
    }

    private fun queryBackend(projectId: UUID, subscriber: SingleSubscriber<in TargetBackend?>) {
        val project = core.daos.projectDao.findById(projectId)
        val backend: TargetBackend? = project?.anchorRegion?.let { TargetBackend.fromId(it) }

        // When the subscriber is no longer active, nothing is emitted.
        if (SubscriptionUtils.isActive(subscriber)) {
            subscriber.onSuccess(backend)
        }
    }

    private fun launchPicker(
        controller: Controller,
        allowMultiple: Boolean,
        resultRequestCode: Int,
        mimeTypes: ArrayList<String> = arrayListOf("*/*"),
        currentAttachments: String = "",
        acceptLargeAttachments: Boolean = true,
        projectId: UUID
    ) {
        loadTargetBackend(projectId).subscribe { backend: TargetBackend? ->
            @Suppress("NAME_SHADOWING")
            val backend = backend ?: run {
                Lumber.logger.warn("Invalid TargetBackend")
                return@subscribe
            }
            // This flag decides which API key and which storage-access setting the backend
            // returns.
            val useAlternateKeys = core.searchIndex.isStructuredS3Enabled()
            val apiKey: String? = backend.fileStackApiKey(useAlternateKeys)
            val region: String? = backend.s3BucketRegion
            val isPublic = backend.isUploadStorageAccessPublic(useAlternateKeys)

            // All three values are required, and an empty region also aborts. As with a missing
            // backend, the only trace is a log line.
            if (apiKey == null || isPublic == null || region.isNullOrEmpty()) {
                Lumber.logger.warn("Invalid TargetBackend")
                return@subscribe
            }

            // The activity is null while the controller is detached; then the picker is silently
            // not launched.
            val activity = controller.activity
            if (activity != null) {
                val intent = Intent()
                intent.component = filestackActivityComponent(activity)
                intent.putExtra(
                    "net.cydalio.filestack.activities.FilestackActivity.filestack_allow_multiple",
                    allowMultiple
                )
                intent.putStringArrayListExtra(
                    "net.cydalio.filestack.activities.FilestackActivity.filestack_mime_types",
                    mimeTypes
                )
                intent.putExtra(
                    "net.cydalio.filestack.activities.FilestackActivity.filestack_uploaded_ attachments_key",
                    currentAttachments
                )
                intent.putExtra(
                    "net.cydalio.filestack.activities.FilestackActivity.filestack_uploaded_accept_large_attachments_key",
                    acceptLargeAttachments
                )
                intent.putExtra(
                    "net.cydalio.filestack.activities.FilestackActivity.filestack_s3_bucket_region",
                    region
                )
                intent.putExtra(
                    "net.cydalio.filestack.activities.FilestackActivity.filestack_upload_storage_access",
                    isPublic
                )

                intent.putExtra(
                    "net.cydalio.filestack.activities.FilestackActivity.filestack_api_key",
                    apiKey
                )
                // The result is delivered to the controller with this request code and should be
                // parsed with extractUploadedFiles.
                controller.startActivityForResult(intent, resultRequestCode)
            }
        }
    }

    /**
     * Single selection of any file type, with no current attachments passed.
     */
    fun startSingleUpload(controller: Controller, resultRequestCode: Int, projectId: UUID) {
        launchPicker(
            controller,
            false,
            resultRequestCode,
            projectId = projectId
        )
    }

    /**
     * Same as a single upload, but it forwards the caller's current attachments string to the
     * activity.
     */
    fun startUploadWithAttachments(
        controller: Controller,
        resultRequestCode: Int,
        currentAttachments: String = "",
        projectId: UUID
    ) {
        launchPicker(
            controller,
            false,
            resultRequestCode,
            currentAttachments = currentAttachments,
            projectId = projectId
        )
    }

    /**
     * Passes exactly the same arguments as startSingleUpload.
     */
    fun startUploadInFolder(controller: Controller, resultRequestCode: Int, projectId: UUID) {
        launchPicker(
            controller,
            false,
            resultRequestCode,
            projectId = projectId
        )
    }

    /**
     * Allows multiple selection, limited to the listed image types plus PDF.
     */
    fun startMultipleImageUpload(controller: Controller, resultRequestCode: Int, projectId: UUID) {
        launchPicker(
            controller,
            true,
            resultRequestCode,
            arrayListOf(
                "image/gif",
                "image/jpeg",
                "image/png",
                "image/svg+xml",
                "image/bmp",
                "application/pdf"
            ),
            acceptLargeAttachments = true,
            projectId = projectId
        )
    }

    /**
     * Passes exactly the same arguments as startMultipleImageUpload.
     */
    fun startMultipleImageUploadAlt(controller: Controller, resultRequestCode: Int, projectId: UUID) {
        launchPicker(
            controller,
            true,
            resultRequestCode,
            arrayListOf(
                "image/gif",
                "image/jpeg",
                "image/png",
                "image/svg+xml",
                "image/bmp",
                "application/pdf"
            ),
            acceptLargeAttachments = true,
            projectId = projectId
        )
    }

    /**
     * ComponentName takes the package from the context, so the activity class must be registered
     * in this app's package.
     */
    fun filestackActivityComponent(context: Context): ComponentName {
        return ComponentName(context, "net.cydalio.filestack.activities.FilestackActivity")
    }

    fun errorMessageResId(): Int {
        return R.string.fw_filestack_error
    }

    /**
     * Create an alert dialog notifying the user that an error occurred while uploading files
     *
     * @param context context
     * @return alert dialog
     */
    fun createErrorMessage(context: Context): DialogHandle {
        return SimpleDialogs.createSimpleDialog(
            context,
            message = context.getString(errorMessageResId())
        )
    }

    /**
     * Write the filenames as a JSON list to a file
     *
     * @param filenames the filenames to write
     * @param saveFilePath the path of the JSON file to write
     * @return the path of the written file, or an empty string if writing failed
     */
    fun saveFilenamesJson(
        moshi: Moshi,
        saveFilePath: String,
        filenames: List<String>
    ): Single<String> {
        // The file is not written until someone subscribes. No scheduler is applied, so the write
        // runs on the subscribing thread. The Single always emits success and never emits an
        // error.
        return Single.create<String> { subscriber ->
            writeFilenamesJson(moshi, filenames, saveFilePath, subscriber)
        }
    }

    private fun writeFilenamesJson(
        moshi: Moshi,
        filenames: List<String>,
        saveFilePath: String,
        subscriber: SingleSubscriber<in String>,
    ) {
        // This stays empty if any step throws, which is how callers tell that the write failed.
        var savedPath = ""
        try {
            // Produces a JSON array of strings, e.g. listOf("a.pdf", "b.png") becomes
            // ["a.pdf","b.png"].
            val filenamesJson = moshi.adapter<List<String>>(
                Types.newParameterizedType(
                    MutableList::class.java,
                    String::class.java
                )
            ).toJson(filenames)

            val uploadFile = File(saveFilePath)
            // Replaces any existing file content.
            uploadFile.writeText(filenamesJson)

            // toURI resolves the file against the working directory, so a relative path such as
            // "x.json" comes back as an absolute path.
            savedPath = uploadFile.toURI().path
        } catch (e: Exception) {
            // Every exception, whether from serializing or writing, is only logged at debug level.
            // Success is still emitted with the empty path.
            Lumber.logger.d(e)
        }
        if (SubscriptionUtils.isActive(subscriber)) {
            subscriber.onSuccess(savedPath)
        }
    }

    /**
     * Create [PickedFileInfo] instances from the intent result
     * from the Filestack activity
     *
     * @param intent intent messages that the Filestack activity provides
     * @return list of [PickedFileInfo]
     */
    fun extractUploadedFiles(intent: Intent?, moshi: Moshi): List<PickedFileInfo> {
        // A null intent or a missing extra returns an empty list without logging.
        val uploadedFileInfoString = intent?.getStringExtra(
            "net.cydalio.filestack.activities.FilestackActivity.filestack_upload_result_key"
        ) ?: return emptyList()

        var uploadedFileInfo: List<PickedFileInfo>?
        try {
            uploadedFileInfo = moshi.adapter<List<PickedFileInfo>>(
                Types.newParameterizedType(MutableList::class.java, PickedFileInfo::class.java)
            ).fromJson(uploadedFileInfoString)

            // A JSON null literal parses to null. Throwing here sends it to the same empty-list
            // fallback as malformed JSON. Non-IOException errors, such as Moshi's
            // JsonDataException for a wrong-shaped value, are not caught and propagate.
            if (uploadedFileInfo == null) {
                throw IOException("moshi.adapter#fromJson returned null")
            }
        } catch (e: IOException) {
            Lumber.logger.e(e, "FilestackUtils#extractUploadedFileInfos - Moshi parse error")

            uploadedFileInfo = emptyList()
        }

        // Cannot be null here: it was either parsed non-null or reset to an empty list.
        return uploadedFileInfo!!
    }
}
