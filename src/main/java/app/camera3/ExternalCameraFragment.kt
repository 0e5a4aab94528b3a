/*
 * Hands photo capture to an external camera app through the image-capture intent and reports the
 * outcome to the host activity. The host must implement ExternalCameraCallback, and its
 * TargetUriProvider supplies the output Uri. The camera starts in one of two ways: right away on a
 * fresh creation when the arguments ask for it, or when the PunchOutController's button is
 * clicked. The Uri given to the camera is kept in lastTargetUri and saved across recreation, so
 * onActivityResult can hand it back to the provider. Failures show a message through the
 * controller and hide the button.
 */
package app.camera3

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import net.cydalio.camera.R
import net.cydalio.logger.Lumber

class ExternalCameraFragment : Fragment(), PunchOutController.PunchOutListener {

    /**
     * Set in onAttach; anything that reads it before attach makes lateinit throw.
     */
    private lateinit var callback: ExternalCameraCallback
    /**
     * The Uri passed to the most recent launch, saved in onSaveInstanceState so the result can
     * still be matched after the fragment is recreated.
     */
    private var lastTargetUri: Uri? = null
    /**
     * Null until onCreateView, so the safe calls below do nothing before the view exists.
     */
    private var punchOutController: PunchOutController? = null

    /**
     * The provider is fetched from the callback once, on the first read of callbackFromLazy, which
     * must come after onAttach; mode NONE skips locking, so reads belong on one thread.
     */
    private val callbackLazy = lazy(LazyThreadSafetyMode.NONE) { callback.getTargetUriProvider() }
    private val callbackFromLazy by callbackLazy

    //region lifecycle
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the callback fails at attach, not later at capture time.
        if (context is ExternalCameraCallback) {
            callback = context
        } else {
            throw RuntimeException(context.javaClass.canonicalName + " must implement " +
                    ExternalCameraCallback::class.java.canonicalName)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Restored from instance state; a restored fragment does not launch the camera again.
        lastTargetUri = savedInstanceState?.getParcelable(LAST_TARGET_URI_KEY)
        val view = inflater.inflate(R.layout.fragment_external_camera, container, false)
        punchOutController = PunchOutController(view!!, this)
        // Arguments are applied before any launch attempt, so a failure message from the launch
        // replaces the initial message instead of being overwritten by it.
        applyArguments()
        if (savedInstanceState == null) {
            punchOutIfRequested()
        }
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(LAST_TARGET_URI_KEY, lastTargetUri)
    }
    //endregion

    //region onPunchOutClicked controller cb
    override fun onPunchOutClicked() {
        // Clicks after the fragment is detached are ignored, since startActivityForResult needs an
        // attached fragment.
        if (isAdded) {
            startCameraIntent()
        }
    }
    //endregion

    private fun applyArguments() {
        // -1 means no message: newInstance stores -1 for a null id, and a missing argument bundle
        // also shows none.
        arguments?.getInt(ID_OF_INITIAL_MESSAGE_TO_SHOW_KEY, -1)?.let {
            if (it != -1) {
                punchOutController?.showMessage(it)
            }
        }
        // With no arguments the button stays hidden.
        val allowPunchOutViaUiControl = arguments?.getBoolean(ALLOW_PUNCH_OUT_VIA_UI_CONTROL, false) ?: false
        punchOutController?.setPunchOutEnabled(allowPunchOutViaUiControl)
    }

    private fun punchOutIfRequested() {
        val shouldImmediatelyStart = arguments?.getBoolean(IMMEDIATELY_PUNCH_OUT_KEY, false)
        if (shouldImmediatelyStart == true) {
            startCameraIntent()
        }
    }

    private fun startCameraIntent() {
        val takePhotoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val packageManager = context?.packageManager
        // A null package manager (no context) is treated the same as no app that handles
        // ACTION_IMAGE_CAPTURE.
        val canTakePhoto = packageManager != null && takePhotoIntent.resolveActivity(packageManager) != null
        if (!canTakePhoto) {
            punchOutController?.showMessageAndDisable(R.string.fw_camera_install_a_camera_app)
        } else {
            // No target yet: ask the provider to make one, then launch with it (none if it could not).
            val targetUri = callbackFromLazy.getTargetUri() ?: callbackFromLazy.run { prepareTargetUri(); getTargetUri() }
            if (targetUri != null) {
                launchCamera(takePhotoIntent, targetUri)
            }
        }
    }

    private fun launchCamera(cameraIntent: Intent, targetUri: Uri) {
        try {
            // Stored before the launch so onActivityResult can find it; it stays set even when the
            // launch throws.
            lastTargetUri = targetUri
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, targetUri)
            startActivityForResult(cameraIntent, CAPTURE_PHOTO_REQUEST_CODE)
        } catch (e: SecurityException) {
            Lumber.logger.d(e)
            punchOutController?.showMessageAndDisable(R.string.fw_camera_provide_permission)
        } catch (e: Exception) {
            Lumber.logger.d(e)
            punchOutController?.showMessageAndDisable(R.string.fw_camera_requested_action_could_not_be_performed)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val targetUri = lastTargetUri
        // Example: request code 1, RESULT_OK and a stored Uri pass the Uri to the provider and
        // report a capture; RESULT_CANCELED reports a cancel; anything else, including RESULT_OK
        // with no stored Uri, reports an error.
        if (requestCode == CAPTURE_PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK && targetUri != null) {
            callbackFromLazy.setTargetUri(targetUri)
            callback.onPhotoCaptured()
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCaptureCancelled()
        } else {
            callback.onCaptureError()
        }
    }

    /**
     * Contract the host activity must meet; it receives the capture outcome and owns where the
     * photo is written.
     */
    interface ExternalCameraCallback {
        fun onCaptureCancelled()
        fun onPhotoCaptured()
        fun onCaptureError()
        fun getTargetUriProvider(): TargetUriProvider
    }

    companion object {
        /**
         * A null message id is stored as -1, which applyArguments reads back as no message.
         */
        fun newInstance(immediatelyPunchOut: Boolean, allowPunchOutViaUiControl: Boolean,
                        idOfInitialMessageToShow: Int?): ExternalCameraFragment {
            val args = Bundle()
            args.putBoolean(IMMEDIATELY_PUNCH_OUT_KEY, immediatelyPunchOut)
            args.putBoolean(ALLOW_PUNCH_OUT_VIA_UI_CONTROL, allowPunchOutViaUiControl)
            args.putInt(ID_OF_INITIAL_MESSAGE_TO_SHOW_KEY, idOfInitialMessageToShow ?: -1)
            val fragment = ExternalCameraFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Matched in onActivityResult so that results for other request codes are not taken as
         * captures.
         */
        private const val CAPTURE_PHOTO_REQUEST_CODE = 1
        private const val IMMEDIATELY_PUNCH_OUT_KEY = "immediately_punch_out_key"
        private const val LAST_TARGET_URI_KEY = "last_target_uri_key"
        private const val ALLOW_PUNCH_OUT_VIA_UI_CONTROL = "allow_punch_out_via_ui_control"
        private const val ID_OF_INITIAL_MESSAGE_TO_SHOW_KEY = "id_of_initial_message_to_show_key"
    }
}
