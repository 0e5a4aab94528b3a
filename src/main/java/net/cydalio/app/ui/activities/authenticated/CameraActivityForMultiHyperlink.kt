/*
 * Camera screen that attaches captured photos, videos and photo-spheres to one multi-hyperlink,
 * and can first create that hyperlink on a sheet at a given position. The companion builds the
 * launch intent, and onCreate reads its extras into projectUuid, multiHyperlinkId and, when a
 * sheet id is present, creationBundle. The base class gets result handlers through the build*
 * overrides and calls saveCapturedFile. Each capture path picks a MultiHyperlinkUseCases attach
 * call and runs it through createProjectSession, passing the creation bundle only for the first
 * item. WeakCallback keeps the result, which onBackPressed returns to the caller, and
 * useCreationBundle is carried across recreation through the saved instance state.
 */
package net.cydalio.app.ui.activities.authenticated

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.core.os.bundleOf
import app.camera.CapturedImagesListener
import app.camera.ResultHandlerGenerator
import app.camera.preview.ImageSource
import app.markup2.ImageUploadOption
import app.markup2.MultiHyperlinkCreationBundle
import app.prefs.BundleHelper
import forms.MultiHyperlinkUseCases
import java.io.File
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.exceptions.CacheException
import net.cydalio.app.lib.MediaEntryPoint
import net.cydalio.app.ui.lib.ToastErrorCallback
import net.cydalio.app.ui.lib.LaunchCameraOptions
import net.cydalio.models.MultiHyperlink
import net.cydalio.models.RemoteAndDeviceCreatable
import rx.Single
import rx.functions.Action1

/**
 * Each capture path sends its upload through createProjectSession, and the multi-hyperlink it
 * produces becomes this activity's result.
 */
class CameraActivityForMultiHyperlink: BaseCameraActivity() {
    companion object {
        /**
         * Each key is prefixed with the class's qualified name, so these extras cannot clash with
         * keys that other screens or the base class put in the same bundle.
         */
        private val PROJECT_ID_KEY = CameraActivityForMultiHyperlink::class.qualifiedName + ".project_id_key"
        private val MULTI_HYPERLINK_ID_KEY = CameraActivityForMultiHyperlink::class.qualifiedName + ".multi_hyperlink_id_key"

        private val SHEET_ID_KEY = CameraActivityForMultiHyperlink::class.qualifiedName + ".sheet_id_key"
        private val POSITION_X_KEY = CameraActivityForMultiHyperlink::class.qualifiedName + ".position_x_key"
        private val POSITION_Y_KEY = CameraActivityForMultiHyperlink::class.qualifiedName + ".position_y_key"

        /**
         * Used only in the saved instance state, never in the launch intent.
         */
        private val USE_CREATION_BUNDLE_KEY = CameraActivityForMultiHyperlink::class.qualifiedName + ".use_creation_bundle_key"

        /**
         * Returns intent to open CameraActivityForMultiHyperlink with valid multiHyperlink id
         */
        fun createIntent(context: Context, projectId: UUID, multiHyperlinkId: UUID, launchCameraOptions: LaunchCameraOptions): Intent {
            // Carries no sheet or position extras, so onCreate leaves creationBundle null and
            // every attach targets the existing hyperlink. The camera option goes in as its enum
            // name, under the key that onCreate compares with a string.
            return Intent(context, CameraActivityForMultiHyperlink::class.java).apply {
                putExtras(bundleOf(
                        PROJECT_ID_KEY to projectId,
                        MULTI_HYPERLINK_ID_KEY to multiHyperlinkId,
                        "base_camera_activity.launch_camera_options" to launchCameraOptions.name))
            }
        }

        /**
         * Returns intent to open CameraActivityForMultiHyperlink with a multiHyperlink id to be created.
         */
        fun createIntentForNewHyperlink(
                context: Context, projectId: UUID, sheetId: UUID, positionX: Int, positionY: Int, launchCameraOptions: LaunchCameraOptions): Intent {
            // A random id is made here, so the new hyperlink's id is fixed before it exists and
            // every later attach uses it. The sheet extra makes onCreate build a creationBundle
            // from the sheet id and positions.
            return Intent(context, CameraActivityForMultiHyperlink::class.java).apply {
                putExtras(bundleOf(
                        PROJECT_ID_KEY to projectId,
                        MULTI_HYPERLINK_ID_KEY to UUID.randomUUID(),
                        SHEET_ID_KEY to sheetId,
                        POSITION_X_KEY to positionX,
                        POSITION_Y_KEY to positionY,
                        "base_camera_activity.launch_camera_options" to launchCameraOptions.name))
            }
        }
    }

    /**
     * Stays null when the activity was opened for an existing hyperlink. In that case every attach
     * call gets null in place of a bundle.
     */
    private var creationBundle: MultiHyperlinkCreationBundle? = null

    /**
     * Written only by WeakCallback when an upload emits a non-null value. onBackPressed reads it.
     */
    private var creatable: RemoteAndDeviceCreatable<UUID>? = null

    /**
     * Every capture path returns without uploading while this is null.
     */
    override var projectUuid: UUID? = null

    override fun isPublicAccessAllowed() = true

    private var multiHyperlinkId: UUID? = null

    private var launchCameraOnActivityResult = false

    override val mediaEntryPoint get() = MediaEntryPoint.PLAN

    /**
     * Restarts with the same intent, so the new instance reads the same extras again in onCreate.
     */
    override fun reloadActivity() {
        startActivity(intent)
        finish()
    }

    // The creation bundle is only applied to the first created item
    private var useCreationBundle = true

    /**
     * Pairs the deferred upload with the action to run once it emits. onSuccess is null for
     * photo-spheres, so WeakCallback then only records the result.
     */
    data class MultiHyperlinkCreator(
            val single: Single<RemoteAndDeviceCreatable<UUID>?>,
            val onSuccess: Action1<Unit>?)

    /**
     * Turns a batch of captured still images into one attachPhotos upload for the current
     * hyperlink.
     */
    private inner class ImageCaptureHandler(
            private val putBitmapUpForPublicAccess: Boolean,
            private val onImageHandledSuccess: Action1<Unit>) :
            CapturedImagesListener {
        /**
         * Passed to every upload option as its optimized and thumbnail sizes.
         */
        val optimizedImageDimension = 1200
        val thumbImageDimension = 300

        override fun onImagesCaptured(capturedImagesData: List<ImageSource>) {
            // Keeps only UriSource entries and drops other source kinds. For example, three
            // captures of which two are UriSource give two upload options.
            val imageUploadOptions = capturedImagesData
                    .filterIsInstance<ImageSource.UriSource>()
                    .map { capturedImage ->
                        val imageFileUri = capturedImage.uri
                        val imageFileAlreadyExisting = capturedImage.isAlreadyExisting
                        val centerCropThumbnail = capturedImage.isCenterCrop
                        // The capture's location goes into the upload only when that capture
                        // allows location data, and null otherwise.
                        val location = if (capturedImage.isIncludeLocationData) capturedImage.location else null
                        ImageUploadOption.WithUri(
                                imageFileAlreadyExisting, putBitmapUpForPublicAccess,
                                255,
                                imageFileUri, optimizedImageDimension, centerCropThumbnail, thumbImageDimension, location)
                    }

            // Without a project or a hyperlink id the batch is dropped and onImageHandledSuccess
            // is never called.
            val p = projectUuid ?: return
            val id = multiHyperlinkId
            // The bundle is offered only while useCreationBundle is still true, so only the first
            // batch can create the hyperlink.
            val bundle = if (useCreationBundle) creationBundle else null

            if (id == null) return

            // A null bundle attaches to an existing hyperlink. If no target backend is found for
            // the project, the handler returns, nothing is uploaded and no callback fires.
            val creator = if (bundle == null) {
                MultiHyperlinkCreator(
                        MultiHyperlinkUseCases.attachPhotos(
                                appComponent.userSession,
                                appComponent.appContext,
                                userId,
                                imageUploadOptions,
                                id,
                                null,
                                p,
                                appComponent.timeTracker.findTargetBackend(p) ?: return,
                                dateTimeFormatters.isoDateTimeFormatter,
                                twoLevelCache,
                                uiChangeAgent,
                                serviceRegistry.getBubbleTagService(),
                                daos.projectUserDao,
                                analyticsTracker,
                                appComponent.photoRepository
                        ), onImageHandledSuccess)
            } else {
                // Cleared as soon as this branch is chosen, before the upload runs. Any later
                // capture therefore attaches without the bundle, whatever this upload's outcome.
                useCreationBundle = false
                MultiHyperlinkCreator(
                        MultiHyperlinkUseCases.attachPhotos(
                                appComponent.userSession,
                                appComponent.appContext,
                                userId,
                                imageUploadOptions,
                                id,
                                bundle,
                                p,
                                appComponent.timeTracker.findTargetBackend(p) ?: return,
                                dateTimeFormatters.isoDateTimeFormatter,
                                twoLevelCache,
                                uiChangeAgent,
                                serviceRegistry.getBubbleTagService(),
                                daos.projectUserDao,
                                analyticsTracker,
                                appComponent.photoRepository
                        ), onImageHandledSuccess)
            }

            // Subscribes inside a session for the project. The result goes through WeakCallback,
            // which holds the activity only weakly while the upload is pending.
            createProjectSession(projectUuid).subscribeSingle(
                    WeakCallback(creator.onSuccess, WeakReference(this@CameraActivityForMultiHyperlink))) { creator.single }
        }
    }

    /**
     * Supplies the base class with its fixed counts and a new callback for each recording.
     */
    private inner class VideoCaptureHandler(private val onVideoHandledSuccess: Action1<Unit>) :
            ResultHandlerGenerator {

        private val imageCount = 480
        private val requestCode = 300

        override fun getImageCount() = imageCount

        override fun getRequestCode() = requestCode

        override fun createCallback(): ResultHandlerGenerator.PhotoCallback {
            // Each recording gets a fresh random id, which names both its file in the two-level
            // cache and the video passed to attachVideo.
            try {
                val videoFileId = UUID.randomUUID().toString()
                return VideoCaptureCallback(
                        videoFileId,
                        twoLevelCache.getFile(videoFileId),
                        CacheDirectory.EPHEMERAL,
                        onVideoHandledSuccess)
            } catch (e: CacheException) {
                // If the cache file cannot be obtained, the caller still gets a callback, one that
                // reports the CacheException as a toast.
                return ToastErrorCallback.fromCacheException(getToaster(), e)
            }
        }

        /**
         * Receives the outcome of one video capture and builds the matching attachVideo upload.
         */
        private inner class VideoCaptureCallback(
                private val videoFileId: String,
                private val videoFile: File?,
                private val cacheDirectory: CacheDirectory,
                private val onVideoHandledSuccess: Action1<Unit>): ResultHandlerGenerator.PhotoCallback {

            private var bubbleCreated = false
            private var bitmap: Bitmap? = null
            private var cancelled = false

            /**
             * Null when the cache gave no file.
             */
            override fun getFileName() = videoFile?.canonicalPath

            /**
             * Keeps the frame so createVideoBubble can pass it to attachVideo as the video's
             * bitmap.
             */
            override fun onBitmapReady(bitmap: Bitmap) {
                this.bitmap = bitmap
                createVideoBubble()
            }

            /**
             * Records the cancellation, then runs the same creation path as a delivered bitmap.
             */
            override fun onCancelled() {
                cancelled = true
                createVideoBubble()
            }

            private fun createVideoBubble() {
                if (bubbleCreated) throw IllegalStateException("Video bubble already created")

                val bitmap = bitmap
                if (!cancelled || bitmap == null) return

                // Same guards and bundle choice as the image path: no project or id means no
                // upload.
                val p = projectUuid ?: return
                val id = multiHyperlinkId
                val bundle = if (useCreationBundle) creationBundle else null

                if (id == null) return

                // Uses the last known location, and latitude and longitude are null when there is
                // none. Like the image path, it returns without uploading if no target backend is
                // found.
                val creator = if (bundle == null) {
                    MultiHyperlinkCreator(
                            MultiHyperlinkUseCases.attachVideo(
                                    videoFileId,
                                    bitmap,
                                    userId,
                                    id,
                                    null,
                                    lastLocation?.latitude,
                                    lastLocation?.longitude,
                                    p,
                                    appComponent.timeTracker.findTargetBackend(p) ?: return,
                                    dateTimeFormatters.isoDateTimeFormatter,
                                    twoLevelCache,
                                    cacheDirectory,
                                    uiChangeAgent,
                                    serviceRegistry.getBubbleTagService(),
                                    daos.projectUserDao,
                                    appComponent.photoRepository
                            ), onVideoHandledSuccess
                    )
                } else {
                    // The video that uses the creation bundle clears the flag for every capture
                    // path after it.
                    useCreationBundle = false
                    MultiHyperlinkCreator(
                            MultiHyperlinkUseCases.attachVideo(
                                    videoFileId,
                                    bitmap,
                                    userId,
                                    id,
                                    bundle,
                                    lastLocation?.latitude,
                                    lastLocation?.longitude,
                                    p,
                                    appComponent.timeTracker.findTargetBackend(p) ?: return,
                                    dateTimeFormatters.isoDateTimeFormatter,
                                    twoLevelCache,
                                    cacheDirectory,
                                    uiChangeAgent,
                                    serviceRegistry.getBubbleTagService(),
                                    daos.projectUserDao,
                                    appComponent.photoRepository
                            ), onVideoHandledSuccess
                    )
                }

                // Same weakly held subscription as the image path, with onVideoHandledSuccess run
                // after the activity records the result.
                createProjectSession(projectUuid).subscribeSingle(
                        WeakCallback(creator.onSuccess, WeakReference(this@CameraActivityForMultiHyperlink))
                ) { creator.single }
            }
        }
    }

    /**
     * Called by the base class. Each call gets a new handler, but all handlers share the
     * activity's useCreationBundle flag.
     */
    override fun buildStillImageCaptureResultHandler(canPutBitmapUpForPublicAccess: Boolean, onImageHandledSuccess: Action1<Unit>): CapturedImagesListener {
        return ImageCaptureHandler(canPutBitmapUpForPublicAccess, onImageHandledSuccess)
    }

    override fun buildVideoCaptureResultHandler(onVideoHandledSuccess: Action1<Unit>): ResultHandlerGenerator {
        return VideoCaptureHandler(onVideoHandledSuccess)
    }

    /**
     * Attaches a photo-sphere file already saved in the given cache directory. Unlike the other
     * paths it checks project and id together and passes no success action.
     */
    override fun saveCapturedFile(fileName: String, cacheDirectory: CacheDirectory) {
        val p = projectUuid
        val id = multiHyperlinkId
        val bundle = if (useCreationBundle) creationBundle else null

        if (p == null || id == null) return

        val creator = if (bundle == null) {
            MultiHyperlinkCreator(
                    MultiHyperlinkUseCases.attachPhotoSphere(
                            fileName,
                            cacheDirectory,
                            lastLocation?.latitude,
                            lastLocation?.longitude,
                            userId,
                            id,
                            null,
                            p,
                            appComponent.timeTracker.findTargetBackend(p) ?: return,
                            dateTimeFormatters.isoDateTimeFormatter,
                            twoLevelCache,
                            uiChangeAgent,
                            serviceRegistry.getBubbleTagService(),
                            daos.projectUserDao,
                            analyticsTracker,
                            appComponent.photoRepository
                    ), null)
        } else {
            // Even a photo-sphere, if it is the first capture, uses up the creation bundle.
            useCreationBundle = false
            MultiHyperlinkCreator(
                    MultiHyperlinkUseCases.attachPhotoSphere(
                            fileName,
                            cacheDirectory,
                            lastLocation?.latitude,
                            lastLocation?.longitude,
                            userId,
                            id,
                            bundle,
                            p,
                            appComponent.timeTracker.findTargetBackend(p) ?: return,
                            dateTimeFormatters.isoDateTimeFormatter,
                            twoLevelCache,
                            uiChangeAgent,
                            serviceRegistry.getBubbleTagService(),
                            daos.projectUserDao,
                            analyticsTracker,
                            appComponent.photoRepository
                    ), null)
        }

        // Only the creatable is recorded, because this creator's onSuccess is null.
        createProjectSession(projectUuid).subscribeSingle(
                WeakCallback(creator.onSuccess, WeakReference(this@CameraActivityForMultiHyperlink))) { creator.single }
    }

    /**
     * Holds the activity weakly so a pending upload does not keep a finished activity in memory.
     * If the activity is gone the result is not stored, but onSuccess still runs.
     */
    private class WeakCallback(
            private val onSuccess: Action1<Unit>?,
            private val weakRef: WeakReference<CameraActivityForMultiHyperlink>) :
            Action1<RemoteAndDeviceCreatable<UUID>?> {
        override fun call(value: RemoteAndDeviceCreatable<UUID>?) {
            // A null emission leaves the previously stored creatable unchanged.
            if (value != null) weakRef.get()?.creatable = value
            onSuccess?.call(Unit)
        }
    }

    private val analyticsTracker get() = appComponent.fileStore

    /**
     * Returns RESULT_OK with the entity only when the last stored result is a MultiHyperlink.
     * Otherwise no result is set here and the back press goes on unchanged.
     */
    override fun onBackPressed() {
        val creatable = creatable
        if (creatable is MultiHyperlink) {
            setResult(Activity.RESULT_OK, Intent().putExtra(
                    "CameraActivityForMultiHyperlink.key_multi_hyperlink_entity", creatable))
        }
        super.onBackPressed()
    }

    /**
     * Extras are read before super.onCreate, so the fields are already set for anything the base
     * class does while creating.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val intent = intent
        val bundle = intent.extras

        projectUuid = BundleHelper.getUuidSerializable(bundle, PROJECT_ID_KEY)
        multiHyperlinkId = BundleHelper.getUuidSerializable(bundle, MULTI_HYPERLINK_ID_KEY)

        // True only when the stored option name is exactly "Open360Camera".
        launchCameraOnActivityResult = BundleHelper
                .getStringOrNull(bundle, "base_camera_activity.launch_camera_options") == "Open360Camera"

        // The presence of a sheet id alone decides creation mode. Position extras are read only in
        // that case.
        BundleHelper.getUuidSerializable(bundle, SHEET_ID_KEY)?.let {
            creationBundle = MultiHyperlinkCreationBundle(
                    it,
                    BundleHelper.getInt(bundle, POSITION_X_KEY),
                    BundleHelper.getInt(bundle, POSITION_Y_KEY))
        }

        super.onCreate(savedInstanceState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The current value is the default, so a missing key keeps the flag as onCreate left it.
        useCreationBundle = BundleHelper.getBoolean(savedInstanceState, USE_CREATION_BUNDLE_KEY, useCreationBundle)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so that a recreated activity does not apply the creation bundle a second time
        // after a capture has used it.
        BundleHelper.putBoolean(outState, USE_CREATION_BUNDLE_KEY, useCreationBundle)
    }
}
