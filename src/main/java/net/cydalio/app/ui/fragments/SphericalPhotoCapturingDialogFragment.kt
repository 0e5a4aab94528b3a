package net.cydalio.app.ui.fragments

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.camera.ImageResultHandler
import app.startup.AppInitializer
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.ui.lib.SphericalCameraInfoView
import net.cydalio.logger.Lumber
import net.cydalio.osc.CameraOpResult
import net.cydalio.osc.CameraOpRunner
import net.cydalio.osc.PhotoCaptureProgressionState
import okhttp3.OkHttpClient
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * Takes 360 photos with a spherical camera over its HTTP API (the phone joins the camera's Wi-Fi):
 * connect, capture on the camera, download; each downloaded photo goes to the host as a captured file.
 * Closing the dialog closes the host.
 */
class SphericalPhotoCapturingDialogFragment : DialogFragment() {

    interface Listener {
        fun getImageSaver(): ImageResultHandler
        /** Takes a captured 360 photo that the camera's download left in the cache. */
        fun saveCapturedFile(fileName: String, cacheDirectory: CacheDirectory)
        fun onNotEnoughResources()
        fun onRequestedActionFailed()
        fun onUnexpectedFailure()
        fun onClose()
    }

    private lateinit var listener: Listener
    private val infoView = SphericalCameraInfoView()
    private var capture: Subscription? = null
    private var photosCount = 0

    private val okHttpClient by lazy {
        OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build()
    }

    /** Keeps each downloaded photo in the cache under a name from the host's image saver; onPhotoSaved gets that name. */
    private val photoSink = object : CameraOpRunner.ResponseParser {
        override fun parseBody(source: InputStream): String {
            val name = listener.getImageSaver().getOutputFileName() ?: throw IOException("No cache file for the photo")
            AppInitializer.getAppComponent().twoLevelCache.putStream(name, CacheDirectory.EPHEMERAL, source, true)
            return name
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? Listener
            ?: throw RuntimeException(context.javaClass.canonicalName + " must implement " + Listener::class.java.canonicalName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        photosCount = savedInstanceState?.getInt(PHOTOS_COUNT_KEY, 0) ?: 0
        val view = infoView.createView(inflater.context)
        showConnectCamera()
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(PHOTOS_COUNT_KEY, photosCount)
    }

    override fun onDestroyView() {
        capture?.unsubscribe()
        capture = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A dismissal on a configuration change is not the user's: the host stays.
        if (isAdded && !requireActivity().isChangingConfigurations) listener.onClose()
    }

    private fun showConnectCamera() {
        infoView.showConnectCamera()
        infoView.negativeButton.setOnClickListener { openWifiSettings() }
        infoView.positiveButton.setOnClickListener { connect() }
    }

    private fun connect() {
        capture?.unsubscribe()
        capture = CameraOpRunner.startCapture(okHttpClient, photoSink, WeakReference(cameraOpListener), Schedulers.io(), AndroidSchedulers.mainThread())
    }

    private fun openWifiSettings() {
        try {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        } catch (e: ActivityNotFoundException) {
            Lumber.logger.d(e)
            listener.onRequestedActionFailed()
        }
    }

    /** Held here because the runner keeps it weakly; its calls come on the main thread. */
    private val cameraOpListener = object : CameraOpRunner.CameraOpListener<PhotoCaptureProgressionState> {
        override fun onStart() {
            if (view != null) infoView.showConnectionProgress()
        }

        override fun onReady() = this@SphericalPhotoCapturingDialogFragment.onReady()

        override fun onError(error: CameraOpResult) = this@SphericalPhotoCapturingDialogFragment.onError(error)

        override fun onPhotoSaved(fileName: String) = this@SphericalPhotoCapturingDialogFragment.onPhotoSaved(fileName)

        override fun onProgress(progressionState: PhotoCaptureProgressionState) =
            this@SphericalPhotoCapturingDialogFragment.onProgress(progressionState)
    }

    private fun onReady() {
        if (view == null) return
        infoView.hideConnectionProgress()
        infoView.showCaptureInstructions(photosCount)
    }

    private fun onError(error: CameraOpResult) {
        if (view == null) return
        when (error) {
            CameraOpResult.ConnectionFailure -> {
                infoView.showConnectionFailed()
                infoView.negativeButton.setOnClickListener { openWifiSettings() }
                infoView.positiveButton.setOnClickListener { connect() }
            }
            is CameraOpResult.Failure -> {
                Lumber.logger.d(error.throwable)
                if (error.throwable.cause is OutOfMemoryError) listener.onNotEnoughResources() else listener.onUnexpectedFailure()
                infoView.showGenericError()
            }
            else -> infoView.showGenericError()
        }
    }

    private fun onPhotoSaved(fileName: String) {
        listener.saveCapturedFile(fileName, CacheDirectory.EPHEMERAL)
        photosCount++
        if (view == null) return
        infoView.showCaptureInstructions(photosCount)
    }

    private fun onProgress(progressionState: PhotoCaptureProgressionState) {
        if (view == null) return
        when (progressionState) {
            PhotoCaptureProgressionState.TAKE_360_PHOTO -> infoView.showCaptureInstructions(photosCount)
            PhotoCaptureProgressionState.PROCESSING_PHOTO -> infoView.showConnectionProgress()
            PhotoCaptureProgressionState.DOWNLOADING_PHOTO -> infoView.showDownloadProgress(photosCount + 1)
        }
    }

    companion object {
        private const val PHOTOS_COUNT_KEY = "photos_count_key"

        fun newInstance() = SphericalPhotoCapturingDialogFragment()
    }
}
