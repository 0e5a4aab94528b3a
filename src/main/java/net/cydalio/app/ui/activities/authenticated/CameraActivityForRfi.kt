/*
 * A camera screen that saves captured still photos as attachments of one RFI within a project.
 * createIntent puts the project id, RFI id and launch options into the intent extras, and onCreate
 * reads the ids back before the base activity starts. The base class gets a CapturedImagesHandler
 * from buildStillImageCaptureResultHandler, which turns captured images into upload options and
 * hands them to the document service inside a project session. The spherical-photo and video hooks
 * throw instead of saving.
 */
package net.cydalio.app.ui.activities.authenticated

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import java.util.UUID
import app.camera.CapturedImagesListener
import app.camera.ResultHandlerGenerator
import app.camera.preview.PhotoLocation
import app.camera.preview.ImageSource
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.lib.MediaEntryPoint
import app.markup2.ImageUploadOption
import app.prefs.BundleHelper
import net.cydalio.app.ui.lib.LaunchCameraOptions
import rx.functions.Action1

class CameraActivityForRfi : BaseCameraActivity() {

  private inner class CapturedImagesHandler(private val putBitmapUpForPublicAccess: Boolean,
                              private val onImageHandledSuccess: Action1<Unit>)
    : CapturedImagesListener {
    val maxWidth: Int = 1200
    val thumbnailSize: Int = 300

    /**
     * Images are saved only when both ids are set and the time tracker finds a backend target for
     * the project; otherwise the captured images are dropped without any callback. Only UriSource
     * entries become upload options, and other sources are skipped. An empty capture list still
     * reaches saveRfiAttachments with an empty option list.
     */
    override fun onImagesCaptured(capturedImagesData: List<ImageSource>) {
      // The ids are copied into locals so the null check smart-casts them. Kotlin does not
      // smart-cast the outer mutable property or the overridden projectUuid getter.
      val rfiId = this@CameraActivityForRfi.rfiId
      val projectId = projectUuid
      if (rfiId != null && projectId != null) {
        val uploadOptions = ArrayList<ImageUploadOption>()
        capturedImagesData.forEach { imageData: ImageSource ->
          if (imageData is ImageSource.UriSource) {
            val uri: Uri = imageData.uri
            val isCenterCrop: Boolean = imageData.isCenterCrop
            val isAlreadyExisting: Boolean = imageData.isAlreadyExisting
            // Location is attached only when the image's include-location flag is set.
            val geolocation: PhotoLocation? = if (imageData.isIncludeLocationData) imageData.location else null
            uploadOptions.add(ImageUploadOption.WithUri(
              isAlreadyExisting,
              putBitmapUpForPublicAccess,
              255,
              uri,
              maxWidth,
              isCenterCrop,
              thumbnailSize,
              geolocation))
          }
        }

        val target = getAppComponent().timeTracker.findTargetBackend(projectId)
        if (target != null) {
          // This passes the nullable projectUuid rather than the checked local; both read the same
          // projectId field.
          createProjectSession(projectUuid)
              .subscribeSingle (onImageHandledSuccess) {
                getServiceRegistry()
                    .getDocumentService()
                    .saveRfiAttachments(getAppComponent().userSession, getAppComponent().appContext, userId, rfiId, projectId,
                        target,
                        uploadOptions, twoLevelCache,
                        curationStore,
                        getAppComponent().fileStore,
                        dateTimeFormatters.isoDateTimeFormatter,
                        getAppComponent().photoRepository)
              }
        }
      }
    }
  }


  private var rfiId: UUID? = null

  private var publicAccessEnabled = false
  private var projectId: UUID? = null

  protected fun setProjectId(projectId: UUID?) {
    this.projectId = projectId
  }

  override val mediaEntryPoint: MediaEntryPoint
    get() = MediaEntryPoint.RFI

  override fun isPublicAccessAllowed(): Boolean {
    return publicAccessEnabled
  }

  override fun buildStillImageCaptureResultHandler(canPutBitmapUpForPublicAccess: Boolean, onImageHandledSuccess: Action1<Unit>): CapturedImagesListener {
    return CapturedImagesHandler(canPutBitmapUpForPublicAccess, onImageHandledSuccess)
  }

  /**
   * Spherical photos and both video hooks throw UnsupportedOperationException, so callers must not
   * send those capture types to this activity.
   */
  override fun saveCapturedFile(fileName: String, cacheDirectory: CacheDirectory) {
    throw UnsupportedOperationException("no spherical photos allowed for rfis yet")
  }

  override fun resultHandlerGenerator(): ResultHandlerGenerator {
    throw UnsupportedOperationException("no videos allowed for rfis yet")
  }

  override fun buildVideoCaptureResultHandler(onVideoHandledSuccess: Action1<Unit>): ResultHandlerGenerator {
    throw UnsupportedOperationException("no videos allowed for rfis yet")
  }

  override val projectUuid: UUID?
    get() = projectId

  /**
   * The ids are set before super.onCreate, so projectUuid already has a value when the base
   * class's onCreate runs. The !! throws if either extra is missing, so this activity must be
   * started through createIntent.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    val args = BundleHelper
    setProjectId(args.getUuid(intent.extras, projectIdKey)!!)
    rfiId = args.getUuid(intent.extras, rfiIdKey)!!
    super.onCreate(savedInstanceState)
  }


  /**
   * This restarts the screen by launching the same intent with the same extras, then finishing
   * this instance.
   */
  override fun reloadActivity() {
    startActivity(intent)
    finish()
  }

  companion object {
    /**
     * Both keys are prefixed with the class's qualified name and must match between createIntent
     * and onCreate.
     */
    private val projectIdKey: String = CameraActivityForRfi::class.qualifiedName + ".project_id_key"
    private val rfiIdKey: String = CameraActivityForRfi::class.qualifiedName + ".rfi_id_key"


    fun createIntent(context: Context, projectId: UUID,
                     rfiId: UUID, launchCameraOptions: LaunchCameraOptions): Intent {
      val callingIntent = Intent(context, CameraActivityForRfi::class.java)
      val bundle = Bundle()

      val args = BundleHelper
      args.putUuid(bundle, projectIdKey, projectId)
      args.putUuid(bundle, rfiIdKey, rfiId)
      // The launch options are stored by name under a literal key rather than a class-prefixed
      // one.
      args.putString(bundle, "base_camera_activity.launch_camera_options", launchCameraOptions.name)
      callingIntent.putExtras(bundle)

      return callingIntent
    }
  }
}
