/*
 * A camera activity that reads a project UUID from its launch intent and sends captured stills or
 * saved files to the bubble tag service's save methods. createIntent packs the UUID and the launch
 * option name into extras, and onCreate reads them back before super.onCreate, so projectUuid and
 * launchInOpen360Mode are set before the base class runs. Still captures go through
 * CapturedImagesHandler, which turns URI sources into upload options and saves them inside a
 * project session; full files go through saveCapturedFile. Both paths stop early when projectUuid
 * is null or no target backend is found. Video capture and the generic result handler throw
 * UnsupportedOperationException.
 */
package net.cydalio.app.ui.activities.authenticated

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.prefs.BundleHelper
import app.camera.CapturedImagesListener
import app.camera.ResultHandlerGenerator
import java.util.UUID
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.lib.MediaEntryPoint
import net.cydalio.app.ui.lib.LaunchCameraOptions
import net.cydalio.models.Attachment
import app.camera.preview.ImageSource
import rx.functions.Action1
import app.markup2.ImageUploadOption

class CameraActivityForAttachmentPhoto : BaseCameraActivity() {
    /**
     * Set in onCreate only when the launch option string equals "Open360Camera"; it is what
     * isPublicAccessAllowed returns.
     */
    private var launchInOpen360Mode = false
    
    /**
     * Inner class, so it reads the activity's projectUuid, appComponent and caches;
     * putBitmapUpForPublicAccess is copied into every upload option it builds.
     */
    private inner class CapturedImagesHandler(private val putBitmapUpForPublicAccess: Boolean, private val onImageHandledSuccess: Action1<Unit>) : CapturedImagesListener {
        /**
         * Passed as the width and height limits of every WithUri option.
         */
        val maxWidth = 1200
        val maxHeight = 300
        
        override fun onImagesCaptured(capturedImagesData: List<ImageSource>) {
            // With no project UUID the captured images are dropped without any save.
            val attachmentId = projectUuid ?: return
            val uploadImages = ArrayList<ImageUploadOption>()
            for (capturedImage in capturedImagesData) {
                // Only UriSource entries become uploads, so uploadImages can be empty and is still
                // passed on to saveCapturedMedia.
                if (capturedImage !is ImageSource.UriSource) {
                    continue
                }
                // The location is attached only when the image has isIncludeLocationData set;
                // otherwise null is passed.
                val imageUploadOption = ImageUploadOption.WithUri(
                        capturedImage.isAlreadyExisting,
                        putBitmapUpForPublicAccess,
                        255,
                        capturedImage.uri,
                        maxWidth,
                        capturedImage.isCenterCrop,
                        maxHeight,
                        if (capturedImage.isIncludeLocationData) capturedImage.location
                        else null)
                
                uploadImages.add(imageUploadOption)
            }
            // Without a target backend nothing is saved and subscribeSingle, which receives
            // onImageHandledSuccess, is never called.
            val targetBackend = appComponent.timeTracker.findTargetBackend(attachmentId) ?: return
            // onImageHandledSuccess is handed to subscribeSingle, unlike saveCapturedFile, which
            // uses executeSingle with no callback.
            createProjectSession(projectUuid)
                    .subscribeSingle<Unit>(onImageHandledSuccess) {
                        // The photo is tracked before the save call is made.
                        cameraTracker.trackPhotoOpened(attachmentId)
                        getServiceRegistry().getBubbleTagService().saveCapturedMedia(
                                appComponent.userSession,
                                appComponent.appContext,
                                userId,
                                attachmentId,
                                targetBackend,
                                uploadImages,
                                Attachment.Origin.PHOTO_GALLERY,
                                this@CameraActivityForAttachmentPhoto.formatters.isoDateTimeFormatter,
                                this@CameraActivityForAttachmentPhoto.curationStore,
                                twoLevelCache,
                                daosProvider.projectUserDao,
                                this@CameraActivityForAttachmentPhoto.cameraTracker,
                                appComponent.photoRepository)
                    }
        }
    }

    /**
     * A getter, so appComponent.fileStore is read again on each access.
     */
    private val cameraTracker get() = appComponent.fileStore
    
    override fun saveCapturedFile(fileName: String, cacheDirectory: CacheDirectory) {
        val attachmentId = projectUuid ?: return
        val targetBackend = appComponent.timeTracker.findTargetBackend(attachmentId) ?: return
        createProjectSession(attachmentId)
                .executeSingle() {
                    cameraTracker.trackPhotoOpened(attachmentId)
                    // Latitude and longitude are null when no lastLocation is known.
                    getServiceRegistry().getBubbleTagService().saveFullFile(
                            fileName,
                            cacheDirectory,
                            lastLocation?.latitude,
                            lastLocation?.longitude,
                            Attachment.Origin.PHOTO_GALLERY,
                            userId,
                            attachmentId,
                            targetBackend,
                            formatters.isoDateTimeFormatter,
                            twoLevelCache,
                            curationStore,
                            daosProvider.projectUserDao,
                            cameraTracker,
                            appComponent.photoRepository)
                }
    }

    /**
     * Only still images are supported here, so requesting the generic handler fails.
     */
    override fun resultHandlerGenerator(): ResultHandlerGenerator =
        throw UnsupportedOperationException("attachments can only carry progress photos")

    /**
     * A new handler is built on each call, carrying that call's flags.
     */
    override fun buildStillImageCaptureResultHandler(canPutBitmapUpForPublicAccess: Boolean, onImageHandledSuccess: Action1<Unit>): CapturedImagesListener {
        return CapturedImagesHandler(
                canPutBitmapUpForPublicAccess,
                onImageHandledSuccess)
    }

    override fun buildVideoCaptureResultHandler(onVideoHandledSuccess: Action1<Unit>): ResultHandlerGenerator {
        throw UnsupportedOperationException("attachments can only carry progress photos")
    }
    
    override fun isPublicAccessAllowed() = launchInOpen360Mode
    
    override val mediaEntryPoint get() = MediaEntryPoint.PHOTOS
    
    /**
     * Set only in onCreate here; the setter is hidden from outside callers.
     */
    override var projectUuid: UUID? = null
        protected set

    /**
     * Restarts with the same intent, so the same extras are read again in the new onCreate.
     */
    override fun reloadActivity() {
        startActivity(intent)
        finish()
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        val localIntentExtras = intent.extras
        // Requires an intent carrying PROJECT_ID_KEY, as createIntent builds; otherwise the
        // non-null assertion throws.
        val attachmentId = BundleHelper.getUuid(localIntentExtras, PROJECT_ID_KEY)!!
        projectUuid = attachmentId
        // Compared against the enum name that createIntent stores, so it matches only when the
        // option is the constant named Open360Camera.
        launchInOpen360Mode = BundleHelper.getString(localIntentExtras, "base_camera_activity.launch_camera_options") == "Open360Camera"
        // Runs after both fields are set, so the base class sees them during its own onCreate.
        super.onCreate(savedInstanceState)
    }
    
    companion object {
        /**
         * Prefixed with the qualified class name to keep the extra key unique to this activity.
         */
        private val PROJECT_ID_KEY = CameraActivityForAttachmentPhoto::class.qualifiedName + ".project_id_key"

        fun createIntent(context: Context, projectId: UUID, launchCameraOptions: LaunchCameraOptions): Intent {
            val localIntent = Intent(context, CameraActivityForAttachmentPhoto::class.java)
            val localBundle = Bundle()
            BundleHelper.putUuid(localBundle, PROJECT_ID_KEY, projectId)
            // This literal key must stay identical to the one read in onCreate.
            BundleHelper.putString(localBundle, "base_camera_activity.launch_camera_options", launchCameraOptions.name)
            localIntent.putExtras(localBundle)
            return localIntent
        }
    }
}
