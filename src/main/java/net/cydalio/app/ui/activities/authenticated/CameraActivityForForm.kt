/*
 * Runs the camera for one form field and stores what it captures against a single record value.
 * The companion factory writes a project, form, record, record input and record value id into the
 * intent extras, and onCreate reads them back before the base activity starts. Each capture path
 * looks up the project's backend, opens a project session and calls FormRecordInputs inside the
 * block handed to subscribeSingle. A needs-creation flag from the intent and an already-created
 * flag kept in saved state pick between the call that also creates the record value and the one
 * that only adds to it. Video capture is not supported.
 */
package net.cydalio.app.ui.activities.authenticated

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.camera.CapturedImagesListener
import app.camera.ResultHandlerGenerator
import app.camera.preview.ImageSource
import app.markup2.ImageUploadOption
import app.prefs.BundleHelper
import forms.FormRecordInputs
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.MediaEntryPoint
import rx.functions.Action1
import java.util.UUID

class CameraActivityForForm : BaseCameraActivity() {

    /**
     * Filled from intent extras in onCreate; exposed to the base class through projectUuid.
     */
    private var projectId: UUID? = null
    private var formId: UUID? = null
    private var recordId: UUID? = null
    private var recordInputId: UUID? = null
    private var recordValueId: UUID? = null
    /**
     * Set only from the intent extra and false when the extra is absent;
     * createNewRecordValueIntent passes true and createIntent passes false.
     */
    private var recordValueNeedsCreation = false
    // Kept in the saved instance state so the record value is only created once
    private var recordValueAlreadyCreated = false

    override fun isPublicAccessAllowed() = false

    override val mediaEntryPoint: MediaEntryPoint
        get() = MediaEntryPoint.FORM

    override val projectUuid: UUID?
        get() = projectId

    protected fun setProjectId(uuid: UUID?) {
        projectId = uuid
    }

    override fun reloadActivity() {
        // Restarts with the same intent, so the ids are kept; the saved instance state is not, so
        // the needs-creation extra is cleared once the record value has been created.
        val extras = Bundle()
        // Example: launched by createNewRecordValueIntent with nothing saved yet, true && !false
        // writes true; after the first save, true && !true writes false, so the restarted activity
        // adds to the existing value.
        BundleHelper.putBoolean(extras, recordValueNeedsCreationKey, recordValueNeedsCreation && !recordValueAlreadyCreated)
        intent.putExtras(extras)
        startActivity(intent)
        finish()
    }

    private val analyticsTracker: AnalyticsTracker2
        get() = appComponent.fileStore

    /**
     * Every id extra is force-unwrapped, so launching without any of the five UUID extras throws a
     * NullPointerException here; intents from buildIntent always carry all five.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val intent = intent
        val bundle = intent.extras
        setProjectId(BundleHelper.getUuidSerializable(bundle, projectIdKey)!!)
        formId = BundleHelper.getUuidSerializable(bundle, formIdKey)!!
        recordId = BundleHelper.getUuidSerializable(bundle, recordIdKey)!!
        recordInputId = BundleHelper.getUuidSerializable(bundle, recordInputIdKey)!!
        recordValueId = BundleHelper.getUuidSerializable(bundle, recordValueIdKey)!!
        recordValueNeedsCreation = BundleHelper.getBoolean(bundle, recordValueNeedsCreationKey, false)

        // The fields are set before super.onCreate, so base-class code that reads projectUuid
        // during creation already sees the launched project.
        super.onCreate(savedInstanceState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The current value is the fallback, so a bundle without the key leaves the flag unchanged
        // (false on a fresh instance).
        recordValueAlreadyCreated = BundleHelper.getBoolean(savedInstanceState, recordValueAlreadyCreatedKey, recordValueAlreadyCreated)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        BundleHelper.putBoolean(outState, recordValueAlreadyCreatedKey, recordValueAlreadyCreated)
    }

    /**
     * Returns without saving if any id is null or no backend is found for the project; nothing is
     * reported to the caller in those cases.
     */
    override fun saveCapturedFile(fileName: String, cacheDirectory: CacheDirectory) {
        val projectUuid = projectUuid ?: return
        val formId = formId ?: return
        val recordId = recordId ?: return
        val recordInputId = recordInputId ?: return
        val recordValueId = recordValueId ?: return

        // The lookup result is passed to both save calls as the project argument.
        val project = appComponent.timeTracker.findTargetBackend(projectUuid) ?: return
        // A no-op success callback: the result of the session call is discarded here, unlike the
        // image path, which passes its success action.
        fun <T> ignoreResult(t:T?){}

        this.projectUuid?.let { sessionProjectUuid ->
            createProjectSession(sessionProjectUuid).subscribeSingle(::ignoreResult) {
                // The flag is set to true before the save is made, so a second capture takes the
                // else branch. Example: a new-value launch saves its first file with
                // saveFileWithLocation and every later file with saveFileWithLocationForInput, all
                // under the same recordValueId.
                if(recordValueNeedsCreation && !recordValueAlreadyCreated) {
                    recordValueAlreadyCreated = true
                    FormRecordInputs.saveFileWithLocation(
                        fileName,
                        cacheDirectory,
                        lastLocation?.latitude,
                        lastLocation?.longitude,
                        formId,
                        recordId,
                        recordInputId,
                        recordValueId,
                        projectUuid!!,
                        project,
                        userId,
                        formatters.isoDateTimeFormatter,
                        twoLevelCache,
                        daos.projectUserDao,
                        daos.formDao,
                        daos.formSectionRecordInputDao,
                        daos.formSectionRecordValueDao,
                        daos.formSectionRecordInputValueDao,
                        daos.formTemplateFormStatusDao,
                        daos.formDataTypeDao,
                        curationDatabase,
                        analytics.getBubbleTagService(),
                        analyticsTracker,
                        appComponent.photoRepository
                    )
                } else {
                    // This variant gets no recordId and fewer DAOs than the creating call, since
                    // the record value is expected to exist already.
                    FormRecordInputs.saveFileWithLocationForInput(
                        fileName,
                        cacheDirectory,
                        lastLocation?.latitude,
                        lastLocation?.longitude,
                        formId,
                        recordInputId,
                        recordValueId,
                        projectUuid!!,
                        project,
                        userId,
                        formatters.isoDateTimeFormatter,
                        twoLevelCache,
                        daos.projectUserDao,
                        daos.formDao,
                        daos.formTemplateFormStatusDao,
                        daos.formSectionRecordInputValueDao,
                        curationDatabase,
                        analytics.getBubbleTagService(),
                        analyticsTracker,
                        appComponent.photoRepository
                    )
                }
            }
        }
    }

    /**
     * Always throws, so this activity cannot produce a video result handler.
     */
    override fun resultHandlerGenerator(): ResultHandlerGenerator {
        throw UnsupportedOperationException("no videos allowed for forms yet")
    }

    /**
     * Turns a batch of captured images into upload options and saves them as photo attachments on
     * the form's record value. When the session call succeeds, the handler reports back through
     * onImageHandledSuccess.
     */
    inner class ImageCaptureHandler(
        private val putBitmapUpForPublicAccess: Boolean,
        private val onImageHandledSuccess: Action1<Unit>
    ) : CapturedImagesListener {

        /**
         * Passed as optimizedImageDimension; maxImageHeight is passed as thumbImageDimension.
         */
        val maxImageWidth = 1200
        val maxImageHeight = 300

        override fun onImagesCaptured(capturedImagesData: List<ImageSource>) {
            // The outer properties are mutable vars, so they are copied into locals to allow the
            // null checks below to smart-cast them.
            val projectUuid = projectUuid
            val formId = formId
            val recordId = recordId
            val recordInputId = recordInputId
            val recordValueId = recordValueId
            if (projectUuid == null ||
                formId == null ||
                recordId == null ||
                recordInputId == null ||
                recordValueId == null
            ) {
                return
            }

            val uploadOptions = ArrayList<ImageUploadOption>()
            // Only UriSource entries become upload options, and other ImageSource kinds are
            // dropped. If none match, the save below still runs with an empty list.
            for (capturedImageData in capturedImagesData) {
                if (capturedImageData is ImageSource.UriSource) {
                    val uploadOption =
                        ImageUploadOption.WithUri(
                            capturedImageData.isAlreadyExisting,
                            putBitmapUpForPublicAccess,
                            maxUrlLength = 255,
                            uri = capturedImageData.uri,
                            optimizedImageDimension = maxImageWidth,
                            centerCrop = capturedImageData.isCenterCrop,
                            thumbImageDimension = maxImageHeight,
                            location =
                                if (capturedImageData.isIncludeLocationData) {
                                    capturedImageData.location
                                } else {
                                    null
                                }
                        )

                    uploadOptions.add(uploadOption)
                }
            }

            // Unlike the id checks, a missing backend is found only after the upload options have
            // been built; the batch is then discarded without a callback.
            val project = appComponent.timeTracker.findTargetBackend(projectUuid) ?: return
            this@CameraActivityForForm.projectUuid?.let { sessionProjectUuid ->
                createProjectSession(sessionProjectUuid).subscribeSingle(onImageHandledSuccess) {
                    // Same one-time creation rule as saveCapturedFile. Because both paths share
                    // recordValueAlreadyCreated, a file save and a photo save in the same activity
                    // create the value only once between them.
                    if (recordValueNeedsCreation && !recordValueAlreadyCreated) {
                        recordValueAlreadyCreated = true
                        FormRecordInputs.savePhotoAttachments(
                            appComponent.userSession,
                            appComponent.appContext,
                            formId,
                            recordId,
                            recordInputId,
                            recordValueId,
                            projectUuid!!,
                            project,
                            userId,
                            uploadOptions,
                            formatters.isoDateTimeFormatter,
                            daos.projectUserDao,
                            daos.formDao,
                            twoLevelCache,
                            daos.formSectionRecordInputDao,
                            daos.formSectionRecordValueDao,
                            daos.formSectionRecordInputValueDao,
                            daos.formTemplateFormStatusDao,
                            daos.formDataTypeDao,
                            curationDatabase,
                            analytics.getBubbleTagService(),
                            analyticsTracker,
                            appComponent.photoRepository
                        )
                    } else {
                        // Adds the photos to the existing record value; no recordId or record
                        // input and record value DAOs are needed.
                        FormRecordInputs.savePhotoAttachmentsForValue(
                            appComponent.userSession,
                            appComponent.appContext,
                            formId,
                            recordInputId,
                            recordValueId,
                            projectUuid!!,
                            project,
                            userId,
                            uploadOptions,
                            formatters.isoDateTimeFormatter,
                            daos.projectUserDao,
                            daos.formDao,
                            twoLevelCache,
                            daos.formTemplateFormStatusDao,
                            daos.formSectionRecordInputValueDao,
                            curationDatabase,
                            analytics.getBubbleTagService(),
                            analyticsTracker,
                            appComponent.photoRepository
                        )
                    }
                }
            }
        }
    }

    override fun buildStillImageCaptureResultHandler(
        canPutBitmapUpForPublicAccess: Boolean,
        onImageHandledSuccess: Action1<Unit>
    ): CapturedImagesListener {

        // Each call returns a new handler bound to this activity's current ids and flags.
        return ImageCaptureHandler(canPutBitmapUpForPublicAccess, onImageHandledSuccess)
    }

    override fun buildVideoCaptureResultHandler(onVideoHandledSuccess: Action1<Unit>): ResultHandlerGenerator {
        // Always throws, like resultHandlerGenerator.
        throw UnsupportedOperationException("no videos allowed for forms yet")
    }

    companion object Factory {

        /**
         * Each key is a qualified class name plus a suffix. buildIntent, onCreate, reloadActivity
         * and the saved-state methods must use the same key strings for the values to round-trip.
         */
        private val projectIdKey = CameraActivityForAttachmentPhoto::class.qualifiedName + ".project_id_key"
        private val formIdKey = CameraActivityForAttachmentPhoto::class.qualifiedName + ".form_id_key"
        private val recordIdKey = CameraActivityForAttachmentPhoto::class.qualifiedName + ".record_id_key"
        private val recordInputIdKey = CameraActivityForAttachmentPhoto::class.qualifiedName + ".record_input_id_key"
        private val recordValueIdKey = CameraActivityForAttachmentPhoto::class.qualifiedName + ".record_value_id_key"
        private val recordValueNeedsCreationKey =
            CameraActivityForAttachmentPhoto::class.qualifiedName + ".record_value_needs_creation_key"
        private val recordValueAlreadyCreatedKey =
            CameraActivityForAttachmentPhoto::class.qualifiedName + ".record_value_already_created_key"

        /**
         * Opens the camera for an existing record value, so every save adds to it and none creates
         * it.
         */
        fun createIntent(
            context: Context, projectId: UUID, formId: UUID, recordId: UUID,
            recordInputId: UUID, recordValueId: UUID
        ): Intent {
            return buildIntent(
                context,
                projectId,
                formId,
                recordId,
                recordInputId,
                recordValueId,
                recordValueNeedsCreation = false
            )
        }

        /**
         * Generates a fresh random record value id and marks it for creation, so the first capture
         * creates the value and later ones add to it.
         */
        fun createNewRecordValueIntent(
            context: Context,
            projectId: UUID,
            formId: UUID,
            recordId: UUID,
            recordInputId: UUID
        ): Intent {
            return buildIntent(context, projectId, formId, recordId, recordInputId, UUID.randomUUID(), true)
        }

        private fun buildIntent(
            context: Context, projectId: UUID, formId: UUID,
            recordId: UUID, recordInputId: UUID, recordValueId: UUID, recordValueNeedsCreation: Boolean
        ): Intent {
            // Explicit intent targeting this activity; onCreate later reads the ids back from
            // these extras with the same keys.
            val intent = Intent(context, CameraActivityForForm::class.java)
            val bundle = Bundle()
            BundleHelper.putUuid(bundle, projectIdKey, projectId)
            BundleHelper.putUuid(bundle, formIdKey, formId)
            BundleHelper.putUuid(bundle, recordIdKey, recordId)
            BundleHelper.putUuid(bundle, recordInputIdKey, recordInputId)
            BundleHelper.putUuid(bundle, recordValueIdKey, recordValueId)
            BundleHelper.putBoolean(bundle, recordValueNeedsCreationKey, recordValueNeedsCreation)
            intent.putExtras(bundle)
            return intent
        }


    }
}
