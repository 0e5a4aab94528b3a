/*
 * Hosts the capture screen and decides, from a launch-options extra, the permission state and the
 * cameras present, whether to show the in-app camera fragment, the external camera app fragment,
 * the 360 capture dialog or the system document picker. Captured bytes, external-app captures and
 * picked documents each become ImageSource entries, carrying a location when one is known, and go
 * to the handlers that subclasses build through the abstract builder methods. Permission outcomes
 * are stored as denial flags in the intent, and then reloadActivity is called, so the next
 * onCreate reads the flags and picks the next step. Location updates run through locationHelper
 * once fine location is granted; they stop in onStop and restart in onStart. Request codes pair
 * each start call with its branch in onActivityResult or onRequestPermissionsResult: 6 for the
 * picker, 42 and 43 for permissions, 44 for location resolution.
 */
package net.cydalio.app.ui.activities.authenticated

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.IntentSender
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager

import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.exifinterface.media.ExifInterface

import app.ui.activity.ResourceAlertActivity
import app.ui.activity.findFragment
import app.camera.CameraEngineSelector
import app.camera.CameraFragment
import app.camera.CapturedImagesListener
import app.camera.ImageResultHandler
import app.camera.ResultHandlerGenerator
import app.camera.UriCallback
import app.camera.preview.ImageSource
import app.camera.preview.PhotoLocation
import app.ui.viewext.ColorUtils
import app.dialog3.DialogHandle
import app.dialog.ConfirmDialogs
import app.dialog.SimpleDialogs
import externalcamera.CaptureCallbacks
import app.camera3.ExternalCameraFragment as ExternalCameraAppFragment
import app.camera3.TargetUriProvider
import app.ui.FeatureFlags
import app.rx.isActive
import validation.isValid

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.material.snackbar.Snackbar

import java.io.ByteArrayInputStream
import java.io.File
import java.lang.ref.WeakReference
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.CachedFileProvider
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.LocationHelper
import net.cydalio.app.lib.MediaEntryPoint
import net.cydalio.app.lib.RequestDemoPresenter
import net.cydalio.app.lib.utils.PermissionUtils
import net.cydalio.app.lib.utils.PermissionUtils.AppPermissions
import net.cydalio.app.ui.fragments.SphericalPhotoCapturingDialogFragment
import net.cydalio.app.ui.lib.LaunchCameraOptions
import net.cydalio.app.ui.lib.UiThreadRunner
import net.cydalio.app.ui.models.FileInfo
import net.cydalio.logger.Lumber
import net.cydalio.models.lib.DemoRequestFeature
import net.cydalio.themes.R.color

import rx.Single
import rx.SingleSubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * Subclasses supply the result handlers, the entry point used for tracking, the optional project
 * and reloadActivity; updateIntentExtras calls reloadActivity right after writing the denial flags
 * into the intent that onCreate reads them from.
 */
abstract class BaseCameraActivity :
  ResourceAlertActivity(R.layout.fw_activity_container),
  CameraFragment.CameraFragmentCallback,
  ExternalCameraAppFragment.ExternalCameraCallback,
  SphericalPhotoCapturingDialogFragment.Listener,
  LocationHelper.ResolutionCallback {

  /**
   * Resolved on first use; it anchors every snackbar and is held only weakly by
   * AttachmentSnackbarAction.
   */
  private val contentFrame: ViewGroup by lazy { findViewById(R.id.content_frame) }
  /**
   * Restored from intent extras in onCreate; set to true by handlePermissionResult whenever fine
   * location is not among the granted results.
   */
  private var deniedLocationPermission = false
  /**
   * Restored from intent extras in onCreate; recomputed from each code-42 result over the required
   * subset only.
   */
  private var deniedCameraPermission = false
  protected var pendingDismiss = false

  /**
   * Counts handler builds, not files: each build in buildDefaultStillImageHandler or
   * resultHandlerGenerator adds one, and picker selections add none; onStop reports the running
   * total without resetting it.
   */
  private var attachedMediaCount = 0

  /**
   * True only when the launch-option extra is exactly "OpenDeviceImagePicker"; onCreate then skips
   * all camera setup, and onActivityResult finishes after handling the pick.
   */
  private val openedFromPicker: Boolean by lazy {
    intent.getStringExtra("base_camera_activity.launch_camera_options") == "OpenDeviceImagePicker"
  }

  /**
   * Read once, when the activity object is constructed; it caps how many items one multi-select
   * pick may contain.
   */
  private val maxImageCount = appComponent.searchIndex.getPhotosLimit()

  /**
   * Built on first use of start, stop or lastLocation, with this activity, held weakly, as both of
   * its constructor arguments.
   */
  private val locationHelper by lazy {
    LocationHelper(
      WeakReference(this),
      WeakReference(this)
    )
  }

  /**
   * canPutBitmapUpForPublicAccess is true for camera and external-app captures and false for
   * picked documents; the success action defaults to a no-op.
   */
  protected abstract fun buildStillImageCaptureResultHandler(
    canPutBitmapUpForPublicAccess: Boolean,
    onImageHandledSuccess: Action1<Unit> = Action1 { }
  ): CapturedImagesListener
  protected abstract fun buildVideoCaptureResultHandler(onVideoHandledSuccess: Action1<Unit>): ResultHandlerGenerator
  protected abstract fun isPublicAccessAllowed(): Boolean
  protected abstract val mediaEntryPoint: MediaEntryPoint
  /**
   * When null, handleSpherical360 does nothing at all.
   */
  protected abstract val projectUuid: UUID?
  protected abstract fun reloadActivity()

  override fun onNotEnoughResources() {
    // Reported in a dialog, while onRequestedActionFailed uses a short snackbar.
    showMessage(getString(R.string.fw_not_enough_resources_for_requested_action))
  }

  override fun onRequestedActionFailed() {
    showSnackbar(R.string.fw_requested_action_could_not_be_performed)
  }

  /**
   * The outcome returns through onActivityResult with code 44, whose branch restarts
   * locationHelper; a non-OK outcome returns early there and leaves location stopped.
   */
  override fun showResolution(exception: ResolvableApiException) {
    try {
      exception.startResolutionForResult(
        this,
        44
      )
    } catch (e: IntentSender.SendIntentException) {
      Lumber.logger.d(e)
    }
  }

  override fun onCameraReady() {
    cameraController.trackMediaOpened(mediaEntryPoint)
  }

  /**
   * Holds the target between prepareTargetUri and onPhotoCaptured; it lives on the activity
   * because getCaptureCallbacks returns a new object on each call.
   */
  private var externalCaptureTargetUri: Uri? = null

  // The external camera app writes into a target made by getCaptureCallbacks; a capture hands it on.
  final override fun getTargetUriProvider() = object : TargetUriProvider {
    override fun getTargetUri() = externalCaptureTargetUri
    override fun setTargetUri(targetUri: Uri) { externalCaptureTargetUri = targetUri }
    // When createTargetUri returns null, the disk-cache message is shown and the target stays
    // null, so a later onPhotoCaptured forwards nothing.
    override fun prepareTargetUri() {
      externalCaptureTargetUri = getCaptureCallbacks().createTargetUri() ?: run { getCaptureCallbacks().onDiskCacheUnavailable(); null }
    }
  }

  /**
   * Forwards only a prepared target, then clears it, so a second call without a new
   * prepareTargetUri does nothing.
   */
  override fun onPhotoCaptured() {
    externalCaptureTargetUri?.let { getCaptureCallbacks().onCaptured(it) }
    externalCaptureTargetUri = null
  }

  /**
   * Each call returns a fresh object that keeps no state of its own; whatever it reads or changes
   * is on the activity.
   */
  fun getCaptureCallbacks() = object : CaptureCallbacks {

    override fun onDiskCacheUnavailable() {
      showMessage(getString(R.string.fw_disk_cache_not_available))
    }

    // A random key is checked against twoLevelCache.getFile, and the URI is built from the key,
    // not from the returned file; a throw or a null file yields null.
    override fun createTargetUri(): Uri? {
      val key = UUID.randomUUID().toString()
      val diskCacheFile: File? = try {
        twoLevelCache.getFile(key)
      } catch (e: Exception) {
        Lumber.logger.d(e)
        null
      }
      return if (diskCacheFile != null) {
        CachedFileProvider.buildUri(key, CacheDirectory.EPHEMERAL, false)
      } else {
        null
      }
    }

    // The handler is built with public access allowed and the default no-op success action, so no
    // attachment snackbar is shown and attachedMediaCount does not change, unlike captures from
    // getImageSaver.
    override fun onCaptured(targetUri: Uri) {
      val builder = buildStillImageCaptureResultHandler(true)
      // Null until locationHelper has a last location, in which case the image carries no
      // coordinates.
      val location = lastLocation?.let {
        PhotoLocation(it.latitude, it.longitude)
      }

      val imageSource = ImageSource.UriSource(
        uri = targetUri,
        isAlreadyExisting = false,
        location = location,
        isIncludeLocationData = true
      )
      builder.onImagesCaptured(listOf(imageSource))
    }
  }

  override fun getCameraOptions() = getImageSaver()

  /**
   * The camera fragment gets an output name from getOutputFileName, then passes the bytes with
   * that name to onImageCaptured; saving runs on the IO scheduler and the result is handled on the
   * main thread.
   */
  override fun getImageSaver() = object : ImageResultHandler {
    override fun onImageCaptured(content: ByteArray, shouldFlipImage: Boolean, outputFileName: String) {
      val subscriber = object : SingleSubscriber<Uri>() {
        override fun onSuccess(uri: Uri) {
          val builder = buildDefaultStillImageHandler()
          val location = lastLocation?.let {
            PhotoLocation(it.latitude, it.longitude)
          }

          val imageSource = ImageSource.UriSource(uri, false, true, location, true)

          builder.onImagesCaptured(listOf(imageSource))
        }

        // Failures are logged and surfaced as the generic failure snackbar.
        override fun onError(error: Throwable) {
          Lumber.logger.d(error)
          onRequestedActionFailed()
        }
      }
      // A value is emitted only when saveImage returns a URI and the subscriber is still active;
      // otherwise neither onSuccess nor onError is called.
      Single.create<Uri> {
        val uri = saveImage(content, shouldFlipImage, outputFileName)
        if (uri != null && isActive(it)) {
          it.onSuccess(uri)
        }
      }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber)
    }

    // Same cache probe as createTargetUri: the random key is returned if getFile does not throw,
    // otherwise null.
    override fun getOutputFileName() = try {
      val key = UUID.randomUUID().toString()
      twoLevelCache.getFile(key)
      key
    } catch (e: Exception) {
      Lumber.logger.d(e)
      null
    }
  }

  override fun onClose() {
    finish()
  }

  override fun onUnexpectedFailure() {
    showMessage(getString(R.string.fw_requested_action_could_not_be_performed))
  }

  /**
   * Fetched from appComponent on every access rather than cached in a field.
   */
  private val cameraController: AnalyticsTracker2
    get() = appComponent.fileStore

  /**
   * Each call adds one to attachedMediaCount, and the handler it builds shows the attachment
   * snackbar on success; getImageSaver calls it once per captured image.
   */
  fun buildDefaultStillImageHandler(): CapturedImagesListener {
    val resultHandler = AttachmentSnackbarAction(
      WeakReference(contentFrame),
      uiThreadRunner,
      FileInfo.Type.PHOTO
    )
    attachedMediaCount++
    return buildStillImageCaptureResultHandler(true, resultHandler)
  }

  /**
   * Two tracking calls, the second only when a project is set, run before the 360 flow itself.
   */
  override fun onCapture360Clicked() {
    cameraController.trackUserOffline(userId)
    projectUuid?.let {
      cameraController.trackProjectClose(it)
    }

    handleSpherical360()
  }

  override fun onGalleryClicked() = openDocumentPicker()

  /**
   * Requests multiple local images with code 6, handled in onActivityResult; when no app can take
   * the intent, a toast is shown instead.
   */
  private fun openDocumentPicker() {
    try {
      val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
        type = "image/*"
        addCategory(Intent.CATEGORY_OPENABLE)
        putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
      }
      startActivityForResult(intent, 6)
    } catch (e: ActivityNotFoundException) {
      getToaster().showShortMessageById(R.string.fw_requested_action_could_not_be_performed)
    }
  }

  /**
   * Video counterpart of buildDefaultStillImageHandler: it adds one to attachedMediaCount and
   * passes an attachment snackbar with the video type.
   */
  override fun resultHandlerGenerator(): ResultHandlerGenerator {
    val resultHandler = AttachmentSnackbarAction(
      WeakReference(contentFrame),
      uiThreadRunner,
      FileInfo.Type.VIDEO
    )
    attachedMediaCount++
    return buildVideoCaptureResultHandler(resultHandler)
  }

  override fun onCaptureCancelled() {
    finish()
  }

  override fun onCaptureError() {
    showSnackbar(R.string.fw_requested_action_could_not_be_performed)
  }

  override fun onUseExternalCameraApp() {
    cameraController.trackFloorplanClosed()
    showExternalCameraFragment(true, false, null)
  }

  /**
   * Order matters: an earlier camera denial wins, even over camera detection, and shows the
   * external fragment with the permission message and no punch-out control; a compatible camera
   * moves on to permissions; otherwise the external fragment allows punch-out and explains that no
   * camera is compatible.
   */
  private fun startCapture() {
    if (deniedCameraPermission) {
      showExternalCameraFragment(
        immediatelyPunchOut = false,
        allowPunchOutViaUiControl = false,
        initialMessageToShow = R.string.fw_provide_requested_permissions
      )
      return
    }

    if (hasCompatibleCamera()) {
      ensurePermissions()
      return
    }

    showExternalCameraFragment(
      immediatelyPunchOut = false,
      allowPunchOutViaUiControl = true,
      initialMessageToShow = R.string.fw_device_lacks_compatible_camera
    )
  }

  /**
   * True when either the front camera (true) or the other camera (false) has an id.
   */
  private fun hasCompatibleCamera(): Boolean {
    return CameraEngineSelector.selectCameraId(true, this) != null ||
      CameraEngineSelector.selectCameraId(false, this) != null
  }

  /**
   * Checks only the required set (camera, plus write storage when FeatureFlags.isAtLeastApi29 is
   * false) but asks for audio and location in the same code-42 prompt; returns false while that
   * prompt is pending.
   */
  private fun requestCameraPermissions(): Boolean {
    val hasPermission = PermissionUtils.hasAllPermissions(
      this,
      requiredPermissions
    )
    return if (hasPermission) {
      true
    } else {
      PermissionUtils.requestPermissions(
        this,
        requiredPermissions +
          AUDIO_PERMISSION + LOCATION_PERMISSION,
        42
      )
      false
    }
  }

  /**
   * Returns false whenever the permission is missing, whether the rationale dialog or a direct
   * code-43 request follows; the answer comes back through onRequestPermissionsResult.
   */
  private fun ensureLocationPermission(): Boolean {
    val hasPermission = PermissionUtils.hasPermission(
      this,
      LOCATION_PERMISSION
    )
    return if (hasPermission) {
      true
    } else {
      val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(
        this,
        LOCATION_PERMISSION.permissionString
      )
      when {
        shouldShowRationale -> showLocationRationale(LOCATION_PERMISSION)
        !shouldShowRationale -> PermissionUtils.requestPermissions(
          this,
          arrayOf(LOCATION_PERMISSION),
          43
        )
      }

      false
    }
  }

  /**
   * Missing camera permission shows the external fragment while the prompt is up; an earlier
   * location denial opens the camera without location; a granted location starts locationHelper
   * before the camera fragment is shown.
   */
  private fun ensurePermissions() {
    when {
      !requestCameraPermissions() -> {
        showExternalCameraFragment(
          immediatelyPunchOut = false,
          allowPunchOutViaUiControl = false,
          initialMessageToShow = R.string.fw_provide_requested_permissions
        )
        return
      }
      deniedLocationPermission -> {
        showCameraFragment()
        return
      }
      ensureLocationPermission() -> {
        locationHelper.start()
        showCameraFragment()
      }
      else -> {
        // Nothing to do: the permission result reloads the activity.
      }
    }
  }

  private fun showMessage(message: String) {
    showDialog(SimpleDialogs.createSimpleDialog(this, message = message))
  }

  private fun showUploadLimitMessage() {
    // The limit is formatted into the message, for example "10" when maxImageCount is 10.
    showMessage(getString(R.string.fw_could_not_upload_more_than_n_images, maxImageCount))
  }

  /**
   * Only an OK button is offered; tapping it sends the same code-43 request that
   * ensureLocationPermission would send.
   */
  private fun showLocationRationale(permission: AppPermissions) {
    val message = getString(R.string.fw_location_permission_reason)
    val okText = resources.getString(android.R.string.ok)
    showDialog(
      ConfirmDialogs.showConfirmDialog(
        this,
        message,
        positiveButtonText = okText,
        negativeButtonText = null,
        callback = object : ConfirmDialogs.ConfirmCallback {
          override fun onPositive() {
            PermissionUtils.requestPermissions(this@BaseCameraActivity, arrayOf(permission), 43)
          }
        }
      )
    )
  }

  /**
   * A contact request leaves the screen through onBackPressed; messages are anchored to
   * contentFrame.
   */
  private fun getRequestDemoCallback(): RequestDemoPresenter.DemoRequestCallback = object : RequestDemoPresenter.DemoRequestCallback {
    override fun showMessage(messageStringRes: Int, length: Int) {
      appComponent.toolbarController.showMessage(
        contentFrame,
        messageStringRes,
        emptyArray(),
        length
      )
    }

    override fun onDialogReady(dialog: DialogHandle) {
      showDialog(dialog)
    }

    override fun onContactRequested() {
      onBackPressed()
    }
  }

  private fun showSpherical360DemoDialog(projectUuid: UUID) {
    RequestDemoPresenter.show(
      this,
      appComponent,
      DemoRequestFeature.PHOTOS_360,
      projectUuid,
      getRequestDemoCallback()
    )
  }

  /**
   * isProjectPremium runs synchronously on the caller's thread; a premium project removes the
   * camera fragment and shows the capture dialog unless one with the tag exists, and any other
   * project gets the demo-request dialog.
   */
  private fun handleSpherical360() {
    val projectUuid = projectUuid

    if (projectUuid != null) {
      val canCapture360Photos =
        daos.projectDao.isProjectPremium(projectUuid)

      if (canCapture360Photos) {
        // Has access
        removeCameraFragment()

        if (findFragment<SphericalPhotoCapturingDialogFragment>(
            "spherical_photo_capturing_dialog_fragment_tag"
          ) == null
        ) {
          // An IllegalStateException raised after the state is saved is logged and the dialog is
          // simply not shown; any other IllegalStateException is rethrown.
          try {
            SphericalPhotoCapturingDialogFragment.newInstance().show(
              supportFragmentManager,
              "spherical_photo_capturing_dialog_fragment_tag"
            )
          } catch (e: IllegalStateException) {
            if (e.message != null && e.message!!.contains(
                "Can not perform this action after onSaveInstanceState",
                ignoreCase = true
              )
            ) {
              Lumber.logger.d(e)
            } else {
              throw e
            }
          }
        }
      } else {
        // No access
        showSpherical360DemoDialog(projectUuid)
      }
    }
  }

  /**
   * Commits the removal with the same handling of post-save IllegalStateException as the other
   * fragment transactions.
   */
  private fun removeCameraFragment() {
    val cameraFragment = findFragment<CameraFragment>(CAMERA_FRAGMENT_TAG)
    if (cameraFragment != null) {
      try {
        supportFragmentManager.beginTransaction()
          .remove(cameraFragment)
          .commit()
      } catch (e: IllegalStateException) {
        if (e.message != null && e.message!!.contains(
            "Can not perform this action after onSaveInstanceState",
            ignoreCase = true
          )
        ) {
          Lumber.logger.d(e)
        } else {
          throw e
        }
      }
    }
  }

  /**
   * Does nothing when a camera fragment with the tag exists; replace removes whatever occupies
   * content_frame, such as the external fragment.
   */
  private fun showCameraFragment() {
    if (findFragment<CameraFragment>(CAMERA_FRAGMENT_TAG) == null) {
      // Its presence tells the fragment a front camera exists; the audio flag reflects only the
      // permission state at this moment.
      val frontCameraId = CameraEngineSelector.selectCameraId(true, this)
      val cameraFragment =
        CameraFragment.newInstance(
          frontCameraId != null,
          isPublicAccessAllowed(),
          PermissionUtils.hasPermission(this, AUDIO_PERMISSION)
        )

      try {
        supportFragmentManager.beginTransaction()
          .replace(R.id.content_frame, cameraFragment, CAMERA_FRAGMENT_TAG)
          .commit()
      } catch (e: IllegalStateException) {
        if (e.message != null && e.message!!.contains(
            "Can not perform this action after onSaveInstanceState",
            ignoreCase = true
          )
        ) {
          Lumber.logger.d(e)
        } else {
          throw e
        }
      }
    }
  }

  /**
   * When the fragment already exists, the arguments are ignored, so the first message stays:
   * startCapture with the permission message followed by onWarningReported still shows the
   * permission message.
   */
  private fun showExternalCameraFragment(
    immediatelyPunchOut: Boolean,
    allowPunchOutViaUiControl: Boolean,
    initialMessageToShow: Int?
  ) {
    val fragment = findFragment<ExternalCameraAppFragment>(EXTERNAL_CAMERA_APP_FRAGMENT)

    if (fragment == null) {
      val externalCamera360AppFragment =
        ExternalCameraAppFragment.newInstance(
          immediatelyPunchOut,
          allowPunchOutViaUiControl,
          initialMessageToShow
        )

      try {
        supportFragmentManager.beginTransaction()
          .replace(
            R.id.content_frame,
            externalCamera360AppFragment,
            EXTERNAL_CAMERA_APP_FRAGMENT
          )
          .commit()
      } catch (e: IllegalStateException) {
        if (e.message != null && e.message!!.contains(
            "Can not perform this action after onSaveInstanceState",
            ignoreCase = true
          )
        ) {
          Lumber.logger.d(e)
        } else {
          throw e
        }
      }
    }
  }

  /**
   * Runs on the IO scheduler: the bytes go to the EPHEMERAL cache under the given name, and a flip
   * is written as an EXIF change on uri.path; EXIF failures are only logged and the URI is still
   * returned, or null when the cache has none.
   */
  private fun saveImage(
    content: ByteArray,
    shouldFlipImage: Boolean,
    outputFileName: String
  ): Uri? {
    val cacheDirectory = CacheDirectory.EPHEMERAL

    twoLevelCache.putStream(
      outputFileName,
      cacheDirectory,
      ByteArrayInputStream(content),
      true
    )

    val uri = twoLevelCache.getUri(outputFileName, cacheDirectory)

    if (uri != null) {
      uri.path?.let {
        if (shouldFlipImage) {
          try {
            val exifInterface = ExifInterface(it)
            exifInterface.flipHorizontally()
            exifInterface.saveAttributes()
          } catch (exc: Exception) {
            Lumber.logger.d(exc)
          }
        }
      }
    }

    return uri
  }

  /**
   * A copy of the intent carries both flags, so the reload triggered next reads them in onCreate.
   */
  private fun updateIntentExtras() {
    val updatedIntent = Intent(intent)
    updatedIntent.putExtra("user_denied_location_permission_key", deniedLocationPermission)
    updatedIntent.putExtra("user_denied_camera_permissions_key", deniedCameraPermission)
    intent = updatedIntent
    reloadActivity()
  }

  /**
   * Non-OK results go to super first; every code except 6 returns there, while a cancelled pick
   * calls finish and still runs the code-6 branch below.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    var handled = false

    if (resultCode != Activity.RESULT_OK) {
      super.onActivityResult(requestCode, resultCode, data)

      if (requestCode != 6) {
        return
      }
      finish()
    }

    when (requestCode) {
      6 -> {
        handled = true

        if (data != null) {
          val clipData = data.clipData
          if (clipData == null) {
            // A single selected document arrives without clip data
            val fileUri = data.data
            fileUri?.let {
              val handler = createMediaSelectionHandler()
              handler.onUrisSelected(listOf(it))
            }
          } else if (clipData.itemCount > maxImageCount) {
            showUploadLimitMessage()
            setResult(
              Activity.RESULT_OK,
              Intent().putExtra(EXTRA_MEDIA_LIMIT_EXCEEDED, true)
            )
          } else {
            val handler = createMediaSelectionHandler()
            val uris = mutableListOf<Uri>()
            for (i in 0 until clipData.itemCount) {
              // Keeps read access to each picked URI beyond this activity's lifetime, because the
              // images are read later on a background coroutine.
              contentResolver.takePersistableUriPermission(
                clipData.getItemAt(i).uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
              )

              uris.add(clipData.getItemAt(i).uri)
            }

            handler.onUrisSelected(uris)
          }
        }

        // Finishes when nothing came back or when the screen exists only for picking.
        if (data == null || openedFromPicker) {
          finish()
        }
      }
      // Reached only on RESULT_OK, after the user accepts the location-settings resolution.
      44 -> {
        handled = true
        locationHelper.start()
      }
    }

    // Codes other than 6 and 44 go to super; non-OK results have already gone there and returned
    // above.
    if (!handled) {
      super.onActivityResult(requestCode, resultCode, data)
    }
  }

  /**
   * In picker mode the picker opens only on a fresh start, not after recreation, and setup stops
   * before the flags, the keep-screen-on flag and camera start.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    if (openedFromPicker) {
      if (savedInstanceState == null) {
        openDocumentPicker()
      }
      return
    }

    deniedLocationPermission = intent.getBooleanExtra(
      "user_denied_location_permission_key",
      false
    )
    deniedCameraPermission = intent.getBooleanExtra(
      "user_denied_camera_permissions_key",
      false
    )

    this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    val launchCameraOptionsString = intent.getStringExtra("base_camera_activity.launch_camera_options") ?: "OpenCamera"
    // An unknown option string falls back to OpenCamera; a valid option other than the two below
    // does nothing here.
    val launchCameraOptions = try { LaunchCameraOptions.valueOf(launchCameraOptionsString) } catch (e: Exception) { LaunchCameraOptions.OpenCamera }

    when (launchCameraOptions) {
      LaunchCameraOptions.OpenCamera -> {
        startCapture()
      }
      LaunchCameraOptions.Open360Camera -> handleSpherical360()
      else -> {}
    }
  }

  private fun showSnackbar(@StringRes stringRes: Int) {
    val snackbar = Snackbar.make(contentFrame, stringRes, Snackbar.LENGTH_SHORT)
    snackbar.show()
  }

  /**
   * Null whenever locationHelper has no last location to report.
   */
  protected val lastLocation: Location?
    get() = locationHelper.getLastLocation()

  /**
   * Tracks the selection size, then reads EXIF from each URI on an IO coroutine; URIs that fail to
   * open are dropped by mapNotNull, and the rest reach the handler on the main thread with public
   * access disabled.
   */
  private fun createMediaSelectionHandler(): UriCallback {
    return object : UriCallback {
      override fun onUrisSelected(uris: List<Uri>) {
        if (uris.size > 1) {
          showSnackbar(R.string.fw_uploading_images)
        }

        cameraController.trackMediaViewed(mediaEntryPoint, uris.size)
        val resultHandler = AttachmentSnackbarAction(
          WeakReference(contentFrame),
          uiThreadRunner,
          FileInfo.Type.PHOTO
        )

        CoroutineScope(Dispatchers.IO).launch {
          val imageSourceUris = uris.mapNotNull { uri ->
            (try {
              getAppContext().context.contentResolver.openInputStream(uri)
            } catch (e: Exception) {
              Lumber.logger.d(e)
              null
            })?.use {
              var latLong: DoubleArray? = ExifInterface(it).latLong
              // Coordinates are kept only when the array and both its first (latitude) and last
              // (longitude) values pass isValid; otherwise the image gets no location.
              if (isValid(latLong) && isValid(latLong?.first()) && isValid(latLong?.last())) {
                // Nothing to do, locationData is good to use
              } else {
                latLong = null
              }

              val photoLocation = latLong?.let { coordinates ->
                PhotoLocation(coordinates.first(), coordinates.last())
              }

              ImageSource.UriSource(
                uri = uri,
                isAlreadyExisting = true,
                location = photoLocation,
                isIncludeLocationData = true
              )
            }
          }

          withContext(Dispatchers.Main) {
            buildStillImageCaptureResultHandler(false, resultHandler).onImagesCaptured(imageSourceUris)
          }
        }
      }
    }
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    when (requestCode) {
      // Camera denial counts only the required subset, so denying audio or location alone leaves
      // deniedCameraPermission false.
      42 -> {
        deniedCameraPermission = !PermissionUtils.areAllGranted(
          allPermissions = arrayOf(*permissions),
          grantResults = grantResults,
          permissionSubset = requiredPermissions
        )
        handlePermissionResult(permissions, grantResults)
      }
      43 -> {
        handlePermissionResult(permissions, grantResults)
      }
      else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
  }

  /**
   * Example: with camera granted and location denied in a code-42 result, deniedCameraPermission
   * becomes false and deniedLocationPermission true, and after the reload ensurePermissions opens
   * the camera without location.
   */
  private fun handlePermissionResult(allPermissions: Array<out String>, grantResults: IntArray) {
    if (PermissionUtils.areAllGranted(
        allPermissions = arrayOf(*allPermissions),
        grantResults = grantResults,
        permissionSubset = arrayOf(LOCATION_PERMISSION)
      )) {
      cameraController.trackUserStar(userId)
    } else {
      deniedLocationPermission = true
    }

    updateIntentExtras()
  }

  /**
   * Lets onStart restart location only after an onStop; the first onStart does nothing here,
   * because ensurePermissions starts location itself.
   */
  private var locationStopped = false

  override fun onStart() {
    super.onStart()
    if (locationStopped) {
      locationStopped = false
      // Location restarts only when the camera fragment is present and fine location is granted.
      if (findFragment<CameraFragment>(CAMERA_FRAGMENT_TAG) != null &&
        PermissionUtils.hasPermission(this, LOCATION_PERMISSION)
      ) {
        locationHelper.start()
      }
    }
  }

  override fun onStop() {
    super.onStop()
    cameraController.trackMediaCount(mediaEntryPoint, attachedMediaCount)
    locationHelper.stop()
    locationStopped = true
  }

  /**
   * The log level depends on which of reason and throwable is present; afterwards the screen falls
   * back to the external fragment, with punch-out allowed.
   */
  final override fun onWarningReported(reason: String?, throwable: Throwable?) {
    when {
      reason != null && throwable != null -> Lumber.logger.e(throwable, reason)
      reason != null -> Lumber.logger.c(reason)
      throwable != null -> Lumber.logger.d(throwable)
      else -> Lumber.logger.c("Camera couldn't be configured. No reason or throwable received!")
    }

    showExternalCameraFragment(
      immediatelyPunchOut = false,
      allowPunchOutViaUiControl = true,
      initialMessageToShow = R.string.fw_device_lacks_compatible_camera
    )
  }

  fun onExit() {
    finish()
  }

  // The camera fragment's capture and recording events need nothing from this screen.
  override fun onCaptureStarted() {}
  override fun onCaptureFinished() {}
  override fun onVideoRecordingStopped() {}

  /**
   * Same logging pattern as onWarningReported, but the fallback says that the camera could not be
   * reached.
   */
  final override fun onErrorReported(reason: String?, throwable: Throwable?) {
    when {
      reason != null && throwable != null -> Lumber.logger.e(throwable, reason)
      reason != null -> Lumber.logger.c(reason)
      throwable != null -> Lumber.logger.d(throwable)
      else -> Lumber.logger.c("Camera unavailable. No reason or throwable received!")
    }

    showExternalCameraFragment(
      immediatelyPunchOut = false,
      allowPunchOutViaUiControl = true,
      initialMessageToShow = R.string.fw_could_not_connect_to_camera
    )
  }

  /**
   * Success action for attached media; it holds the frame only weakly, so a delayed snackbar does
   * not keep a finished activity's views, and nothing shows once the frame is gone.
   */
  private class AttachmentSnackbarAction(
    private val contentFrameWeakRef: WeakReference<ViewGroup>,
    private val uiThreadRunner: UiThreadRunner,
    private val mediaType: FileInfo.Type
  ) : Action1<Unit> {

    private fun showAttachedSnackbar() {
      contentFrameWeakRef.get()?.let {
        // Media types other than photo and video produce no snackbar.
        val snackbar = when (mediaType) {
          FileInfo.Type.PHOTO -> Snackbar.make(it, R.string.fw_images_attached, Snackbar.LENGTH_LONG)
          FileInfo.Type.VIDEO -> Snackbar.make(it, R.string.fw_video_attached, Snackbar.LENGTH_LONG)
          else -> null
        }

        snackbar?.view?.setBackgroundColor(
          ColorUtils.getThemeColor(
            it.context,
            color.fw_accent_color
          )
        )

        snackbar?.show()
      }
    }

    override fun call(t: Unit) {
      // The snackbar appears 1000 ms after the success callback, on the UI thread runner.
      uiThreadRunner.postDelayed(
        Runnable { showAttachedSnackbar() },
        1000
      )
    }
  }

  companion object {
    private const val EXTERNAL_CAMERA_APP_FRAGMENT = "external_camera_app_fragment_tag"

    private const val CAMERA_FRAGMENT_TAG = "camera_fragment_tag"
    private const val EXTRA_MEDIA_LIMIT_EXCEEDED = "base_camera_activity.media_limit_exceeded"
    private val AUDIO_PERMISSION = AppPermissions.RECORD_AUDIO
    private val LOCATION_PERMISSION = AppPermissions.ACCESS_FINE_LOCATION

    /**
     * Recomputed on every access: camera always, plus write storage when
     * FeatureFlags.isAtLeastApi29 is false.
     */
    private val requiredPermissions: Array<AppPermissions>
      get() {
        val permissions = mutableListOf(AppPermissions.CAMERA)
        if (!FeatureFlags.isAtLeastApi29) {
          permissions.add(AppPermissions.WRITE_EXTERNAL_STORAGE)
        }

        return permissions.toTypedArray()
      }

    /**
     * For callers: true only for an OK result whose data carries the limit flag set in
     * onActivityResult.
     */
    fun isMediaLimitExceeded(intentData: Intent?, resultCode: Int): Boolean {
      return resultCode == Activity.RESULT_OK && intentData != null && intentData.getBooleanExtra(EXTRA_MEDIA_LIMIT_EXCEEDED, false)
    }
  }
}
