/*
 * Hosts a barcode camera view inside a Compose screen and returns the scanned or typed code to the
 * caller as an activity result. The mode read from the launching intent picks the title and how a
 * decode is handled: one mode returns the raw scan result, the other extracts a code and shows a
 * dialog or snackbar when extraction fails. A Compose state holder carries the dialog, the
 * snackbar and the scanning flag. Decodes are accepted only while that flag is set, and each
 * accepted decode clears it. The capture manager is driven by the activity's lifecycle callbacks.
 */
package net.cydalio.qr.ui.activities

import app.analytics2.MixpanelTracker
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import app.compose.helpers.stringResource
import app.compose.ui.AppTheme
import app.compose.ui.SnackbarUiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.cydalio.logger.Lumber
import net.cydalio.qr.R
import net.cydalio.qr.lib.scanner.NotHiltiStickerException
import net.cydalio.qr.ui.Dialog
import qrscan.ScanMode
import qrscan.ScanResultHandler
import qr.scanner.ui.QrScannerUi
import qr.scanner.ui.QrScannerUiState
import kotlin.reflect.KClass

class QrScannerActivity2 : AppCompatActivity() {
  /**
   * Set once in onCreate. Composition and every decode read it, so it must be assigned before
   * setupComposeView runs.
   */
  private lateinit var mode: KClass<out ScanMode>
  private lateinit var captureManager: CaptureManager
  private lateinit var scannerView: DecoratedBarcodeView

  // Single source of truth for UI state
  private val uiState = mutableStateOf(QrScannerUiState())

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Expects the Java class name of one of the two ScanMode types. A missing extra gives null,
    // which falls to the else branch like any other value and throws during creation.
    val mode = intent.getStringExtra("qr_mode_key")
    this.mode = when (mode) {
      ScanMode.SearchMode::class.java.name -> ScanMode.SearchMode::class
      ScanMode.Attach::class.java.name -> ScanMode.Attach::class
      else -> throw IllegalArgumentException("Invalid QR mode")
    }

    // Created before the Compose content and the capture manager because both use it: the manager
    // wraps it and configureStatusView edits its status text.
    scannerView = DecoratedBarcodeView(this)

    setupComposeView()

    // Building the manager also runs the camera permission check, so decoding may already start
    // here when permission is granted.
    captureManager = createCaptureManager(savedInstanceState)

    // Back from the system or the top bar finishes with RESULT_OK plus a flag extra, so the caller
    // recognizes a back exit by that extra rather than by the result code.
    onBackPressedDispatcher.addCallback(
      this,
      object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
          val resultIntent = Intent().apply {
            putExtra("back_pressed_result_key", true)
          }
          returnResult(resultIntent)
        }
      },
    )
  }

  override fun onResume() {
    super.onResume()
    captureManager.onResume()
  }

  override fun onPause() {
    super.onPause()
    captureManager.onPause()
  }

  override fun onDestroy() {
    super.onDestroy()
    captureManager.onDestroy()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    captureManager.onSaveInstanceState(outState)
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray,
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // 250 is the request code sent by requestCameraPermission; results for any other request are
    // ignored.
    if (requestCode != 250) return

    // An empty grantResults array is treated as a denial.
    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      scannerView.statusView?.text = ""
      startContinuousDecoding()
    } else {
      scannerView.statusView?.text = getText(R.string.qr_provide_requested_permissions)

      val resultIntent = Intent().apply {
        putExtra("permission_denied_result_key", true)
      }
      // The denial result is recorded, but the activity stays open and shows the status message.
      setResult(RESULT_OK, resultIntent)
    }
  }

  private fun setupComposeView() {
    val composeView = ComposeView(this).apply {
      setContent {
        AppTheme {
          // Reading uiState.value inside composition makes the screen recompose whenever
          // updateUiState replaces the state.
          val state = uiState.value
          QrScannerUi(
            scannerView = { scannerView },
            topBarTitle = stringResource(getModeTitleRes(mode)),
            onBackPressed = onBackPressedDispatcher::onBackPressed,
            onSubmitManualHiltiCode = { code ->
              val resultIntent = Intent().apply {
                putExtra("hilti_qr_result_key", code)
                // Typed and scanned codes share the same result key, so this flag is how the
                // caller tells them apart.
                putExtra("hilti_qr_result_key_is_from_manual_entry", true)
              }
              returnResult(resultIntent)
            },
            snackbarUiState = state.snackbarUiState,
            isScanning = mode == ScanMode.Attach::class,
            dialog = state.dialog,
            onDialogSelected = { dialog ->
              updateUiState(
                getUiState().copy(
                  dialog = dialog,
                  isScanning = false,
                ),
              )
            },
            onDismiss = {
              lifecycleScope.launch(Dispatchers.Main) {
                // The dialog is cleared at once, but scanning resumes only two seconds later, so a
                // code still in front of the camera is not decoded again straight away.
                updateUiState(getUiState().copy(dialog = Dialog.None))
                delay(2_000)
                updateUiState(getUiState().copy(isScanning = true))
              }
            },
            onSnackbarAction = {
              updateUiState(getUiState().copy(isScanning = true))
            },
          )
        }
      }
    }

    setContentView(composeView)
  }

  /**
   * Runs after the decode callback has cleared the scanning flag. In Attach mode, an unrecognized
   * sticker opens a dialog and any other failure shows a snackbar; in both cases scanning stays
   * off until the dialog is dismissed or the snackbar action runs.
   */
  private fun handleBarcodeResult(result: BarcodeResult) {
    when (mode) {
      ScanMode.Attach::class -> {
        try {
          val hiltiCode = ScanResultHandler.extractCode(result.text)

          val resultIntent = Intent().apply {
            putExtra("hilti_qr_result_key", hiltiCode)
          }

          returnResult(resultIntent)
        } catch (e: NotHiltiStickerException) {
          MixpanelTracker.track2("qr_code_attach_unrecognized")
          Lumber.d(e)

          updateUiState(
            getUiState().copy(
              dialog = Dialog.NotBelmeTiaStickerDialog,
            ),
          )
        } catch (e: Exception) {
          Lumber.d(e)
          val actionMessage = getString(R.string.hilti_qr_code_link_error)
          updateUiState(
            getUiState().copy(
              snackbarUiState = SnackbarUiState.ActionMessage(actionMessage),
            ),
          )
        }
      }

      ScanMode.SearchMode::class -> {
        // Search mode returns the intent built by CaptureManager.resultIntent from the raw result,
        // with no extraction.
        val data = CaptureManager.resultIntent(result, result?.text)
        returnResult(data)
      }
    }
  }

  private fun requestCameraPermission() {
    // Permissions needed to use the device camera
    val permissions = arrayOf(Manifest.permission.CAMERA)
    val permissionsAreGranted = ContextCompat.checkSelfPermission(
      this,
      Manifest.permission.CAMERA,
    ) == PackageManager.PERMISSION_GRANTED

    // When permission is missing, decoding starts later from onRequestPermissionsResult; otherwise
    // it starts here.
    if (!permissionsAreGranted) {
      ActivityCompat.requestPermissions(
        this,
        permissions,
        250,
      )
    } else {
      startContinuousDecoding()
    }
  }

  private fun createCaptureManager(savedInstanceState: Bundle?): CaptureManager {
    configureStatusView(scannerView)

    val manager = CaptureManager(this, scannerView)
    // Lets the library read its scan options from the launching intent and restore state saved by
    // a previous instance.
    manager.initializeFromIntent(intent, savedInstanceState)
    requestCameraPermission()

    return manager
  }

  private fun configureStatusView(scannerView: DecoratedBarcodeView) {
    scannerView.statusView.apply {
      text = ""
      setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
      // The cast throws if the status view's params are not FrameLayout params. Reassigning the
      // params afterwards makes the view apply the new gravity.
      val params = layoutParams as FrameLayout.LayoutParams
      params.gravity = Gravity.CENTER
      layoutParams = params
    }
  }

  private fun returnResult(resultIntent: Intent) {
    setResult(RESULT_OK, resultIntent)
    finish()
  }

  /**
   * Throws for any ScanMode type other than the two handled here, matching the check in onCreate.
   */
  private fun getModeTitleRes(mode: KClass<out ScanMode>): Int {
    return when (mode) {
      ScanMode.SearchMode::class -> R.string.qr_code_scan
      ScanMode.Attach::class -> R.string.qr_code_scan_hilti
      else -> throw IllegalArgumentException("Invalid QR mode")
    }
  }

  private fun startContinuousDecoding() {
    // The callback fires for each decoded frame. Checking the flag and then clearing it before
    // handling means only the first decode is processed until something sets the flag back to
    // true.
    scannerView.decodeContinuous { result ->
      // Early out if not scanning
      if (!uiState.value.isScanning) return@decodeContinuous

      updateUiState(
        getUiState().copy(
          isScanning = false,
        ),
      )
      handleBarcodeResult(result)
    }
  }

  private fun getUiState() = uiState.value

  /**
   * Every change replaces the whole state with a copy, and that replacement is what triggers
   * recomposition.
   */
  private fun updateUiState(newState: QrScannerUiState) {
    uiState.value = newState
  }

  companion object
}
