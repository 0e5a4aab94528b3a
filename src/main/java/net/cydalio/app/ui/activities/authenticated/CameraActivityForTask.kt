/*
 * Camera screen that attaches captured panoramas, photos and videos to one task within one
 * project. createIntent packs the project id, the task id and the launch option into the intent,
 * and onCreate reads the ids back before the base class starts. Each upload path copies the ids
 * into locals and skips its work when either is null. Each kind of capture goes through the target
 * backend found for the project and a project session, then through a BubbleFactory upload call.
 * The video path waits for two separate callbacks, a thumbnail and the end of recording, before it
 * uploads once.
 */
package net.cydalio.app.ui.activities.authenticated

import access.BubbleFactory
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import app.camera.CapturedImagesListener
import app.camera.ResultHandlerGenerator
import app.camera.preview.ImageSource
import app.markup2.ImageUploadOption
import app.prefs.BundleHelper
import java.io.File
import java.util.UUID
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.exceptions.CacheException
import net.cydalio.app.lib.MediaEntryPoint
import net.cydalio.app.ui.lib.LaunchCameraOptions
import net.cydalio.app.ui.lib.ToastErrorCallback
import rx.functions.Action1

class CameraActivityForTask : BaseCameraActivity() {

    companion object {
        /**
         * Prefixing with the qualified class name keeps these keys distinct from extras written
         * under other prefixes, such as the launch option key below.
         */
        private val PROJECT_ID_KEY = CameraActivityForTask::class.qualifiedName + ".project_id_key"
        private val TASK_ID_KEY = CameraActivityForTask::class.qualifiedName + ".task_id_key"

        fun createIntent(
            context: Context,
            projectId: UUID,
            taskId: UUID,
            launchCameraOptions: LaunchCameraOptions
        ): Intent {
            return Intent(context, CameraActivityForTask::class.java).apply {
                putExtras(Bundle().apply {
                    BundleHelper.putUuid(this, PROJECT_ID_KEY, projectId)
                    BundleHelper.putUuid(this, TASK_ID_KEY, taskId)
                    // The option is stored as its name string, not as the object itself.
                    BundleHelper.putString(this, "base_camera_activity.launch_camera_options", launchCameraOptions.name)
                })
            }
        }
    }

    /**
     * Both start null and are set in onCreate, where a missing extra throws, so after onCreate
     * they hold the ids from the launch intent.
     */
    private var projectId: UUID? = null
    private var taskId: UUID? = null
    /**
     * Fixed at true, so isPublicAccessAllowed always reports public access as allowed.
     */
    private val publicAccessAllowed = true

    private val fileStorage
        get() = appComponent.fileStore

    /**
     * Uploads a captured panorama file. The ids are copied into locals so the null checks
     * smart-cast. If either id is missing or no target backend is found for the project, nothing
     * is uploaded and no error is raised.
     */
    override fun saveCapturedFile(fileName: String, cacheDirectory: CacheDirectory) {
        val projectId = projectUuid
        val taskId = taskId
        if (projectId != null && taskId != null) {
            val targetBackend = appComponent.timeTracker.findTargetBackend(projectId)
            if (targetBackend != null) {
                createProjectSession(projectUuid).executeSingle {
                    BubbleFactory.uploadPanorama(
                        fileName,
                        cacheDirectory,
                        lastLocation?.latitude,
                        lastLocation?.longitude,
                        taskId,
                        userId,
                        projectId,
                        targetBackend,
                        dateTimeProvider.isoDateTimeFormatter,
                        imageStore.getBubbleTagService(),
                        twoLevelCache,
                        curationStore,
                        fileStorage,
                        appComponent.photoRepository
                    )
                }
            }
        }
    }

    protected fun setProjectId(projectId: UUID?) {
        this.projectId = projectId
    }

    /**
     * The flag comes from the caller, and the returned handler keeps it for every option it
     * builds.
     */
    override fun buildStillImageCaptureResultHandler(putBitmapUpForPublicAccess: Boolean, onImageHandledSuccess: Action1<Unit>): CapturedImagesListener {
        return CapturedImagesHandler(putBitmapUpForPublicAccess, onImageHandledSuccess)
    }

    override fun buildVideoCaptureResultHandler(onVideoHandledSuccess: Action1<Unit>): ResultHandlerGenerator {
        return VideoCaptureHandler(onVideoHandledSuccess)
    }

    override fun isPublicAccessAllowed(): Boolean {
        return publicAccessAllowed
    }

    override val mediaEntryPoint: MediaEntryPoint get() = MediaEntryPoint.TASK

    override val projectUuid: UUID? get() = projectId

    /**
     * Relaunching with the same intent keeps the project and task extras, so the new instance
     * passes the checks in onCreate. finish then removes the current instance.
     */
    override fun reloadActivity() {
        startActivity(intent)
        finish()
    }

    /**
     * Both ids are read from the launch intent before the base class runs its setup, so any
     * base-class logic calling projectUuid during onCreate sees them. A missing extra throws
     * here, which means this activity must be started through createIntent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setProjectId(BundleHelper.getUuid(intent.extras, PROJECT_ID_KEY)!!)
        taskId = BundleHelper.getUuid(intent.extras, TASK_ID_KEY)!!
        super.onCreate(savedInstanceState)
    }

    private inner class CapturedImagesHandler(
        private val putBitmapUpForPublicAccess: Boolean,
        private val onImageHandledSuccess: Action1<Unit>
    ) : CapturedImagesListener {

        val maxWidth = 1200
        val maxHeight = 300

        /**
         * Turns the captured sources into upload options and uploads them all in one call. Only
         * UriSource entries produce options and other source kinds are skipped. An empty list is
         * still passed on if no entry qualifies. Location goes into an option only when its source
         * asks for it, and each option carries the 1200 by 300 limits above.
         */
        override fun onImagesCaptured(capturedImagesData: List<ImageSource>) {
            val taskId = taskId
            val projectId = projectUuid
            if (taskId != null && projectId != null) {
                val uploadOptions = arrayListOf<ImageUploadOption>().apply {
                    capturedImagesData.forEach {
                        if (it is ImageSource.UriSource) {
                            add(ImageUploadOption.WithUri(
                                    it.isAlreadyExisting,
                                    putBitmapUpForPublicAccess,
                                    255,
                                    it.uri,
                                    maxWidth,
                                    it.isCenterCrop,
                                    maxHeight,
                                    if (it.isIncludeLocationData) it.location else null
                            ))
                        }
                    }
                }
                // When the project has no target backend, no upload starts and
                // onImageHandledSuccess is never handed to subscribeSingle.
                appComponent.timeTracker.findTargetBackend(projectId)?.let { targetBackend ->
                    createProjectSession(projectUuid).subscribeSingle(onImageHandledSuccess) {
                        BubbleFactory.uploadPhotos(
                            appComponent.userSession,
                            appComponent.appContext,
                            userId,
                            taskId,
                            projectId,
                            targetBackend,
                            uploadOptions,
                            dateTimeProvider.isoDateTimeFormatter,
                            twoLevelCache,
                            imageStore.getBubbleTagService(),
                            curationStore,
                            fileStorage,
                            appComponent.photoRepository
                        )
                    }
                }
            }
        }

    }

    private inner class VideoCaptureHandler(
        private val onVideoHandledSuccess: Action1<Unit>
    ) : ResultHandlerGenerator {

        private val maxWidth = 480
        private val maxHeight = 300

        override fun getRequestCode(): Int {
            return maxHeight
        }

        override fun createCallback(): ResultHandlerGenerator.PhotoCallback {
            return try {
                // A fresh random id for each callback names the cache file, so each recording gets
                // its own file and the upload refers to the same id.
                val videoFileId = UUID.randomUUID().toString()
                VideoRecording(
                    videoFileId,
                    twoLevelCache.getFile(videoFileId),
                    CacheDirectory.EPHEMERAL,
                    onVideoHandledSuccess
                )
            } catch (e: CacheException) {
                // A cache failure becomes an error callback that shows a toast, instead of
                // propagating out of createCallback.
                ToastErrorCallback.fromCacheException(getToaster(), e)
            }
        }

        override fun getImageCount(): Int {
            return maxWidth
        }

        private inner class VideoRecording(
            private val videoFileId : String,
            private val cacheFile: File?,
            private val cacheDirectory: CacheDirectory,
            private val onVideoHandledSuccess: Action1<Unit>
        ) : ResultHandlerGenerator.PhotoCallback {

            /**
             * The two callbacks below set these state fields and may arrive in either order.
             * tryCreateBubble acts only once both the flag and the thumbnail are set.
             */
            private var recordingFinished = false
            private var bubbleCreated = false
            private var thumbnail: Bitmap? = null

            // Uploads the video once both the thumbnail and the finished recording are available
            private fun tryCreateBubble() {
                val taskId = taskId
                val projectId = projectUuid
                val thumbnail = thumbnail
                if (recordingFinished && thumbnail != null && taskId != null && projectId != null) {
                    // Guards against a second upload. For example, if onBitmapReady comes first it
                    // returns early, onCancelled then uploads, and any later call that still sees
                    // both inputs throws here.
                    if (bubbleCreated) {
                        throw IllegalStateException("Video bubble already created")
                    }
                    // The flag is set before the backend lookup. If no backend is found, no upload
                    // happens and later calls throw rather than retry.
                    bubbleCreated = true
                    appComponent.timeTracker.findTargetBackend(projectId)?.let {
                        createProjectSession(projectUuid).subscribeSingle(onVideoHandledSuccess) {
                            BubbleFactory.uploadVideo(
                                videoFileId,
                                thumbnail,
                                lastLocation?.latitude,
                                lastLocation?.longitude,
                                userId,
                                taskId,
                                projectId,
                                it,
                                dateTimeProvider.isoDateTimeFormatter,
                                twoLevelCache,
                                imageStore.getBubbleTagService(),
                                cacheDirectory,
                                curationStore,
                                appComponent.photoRepository
                            )
                        }
                    }
                }
            }

            override fun onBitmapReady(bitmap: Bitmap) {
                thumbnail = bitmap
                tryCreateBubble()
            }

            /**
             * Treats this callback as the end of recording and tries the upload.
             */
            override fun onCancelled() {
                recordingFinished = true
                tryCreateBubble()
            }

            /**
             * Null when the cache file is null, otherwise the file's canonical path.
             */
            override fun getFileName(): String? = cacheFile?.canonicalPath

        }

    }

}
