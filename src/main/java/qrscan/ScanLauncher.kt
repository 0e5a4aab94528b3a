/*
 * Starts the scanner activity through an activity-result launcher registered on a weakly held
 * host, and passes each result to the ResultHandler on an IO coroutine scope. registerLauncher
 * must run before startScan, otherwise startScan only logs a warning. A result that arrives while
 * no mode is set is parked until applyMode supplies one, and is then delivered once. dispose
 * unregisters the launcher and cancels the scope, so any coroutine launched afterwards is
 * cancelled before its body runs.
 */
package qrscan

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import app.coroutines.DispatcherProvider
import app.coroutines.LoggingExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import net.cydalio.logger.Lumber
import net.cydalio.qr.ui.activities.QrScannerActivity2

class ScanLauncher(
    private val scanResultHandler: ResultHandler,
    fwDispatchers: DispatcherProvider,
    private val callbackWr: WeakReference<ActivityHost>,
) {
    companion object

    interface ActivityHost {
        fun <I : Any?, O : Any?> registerForActivityResult(
            contract: ActivityResultContract<I, O>,
            handleScanResult: ActivityResultCallback<O>
        ): ActivityResultLauncher<I>
    }

    /**
     * Uncaught failures from the handler calls launched here go to the given exception handler
     * rather than the caller.
     */
    private val scope = CoroutineScope(fwDispatchers.io() + LoggingExceptionHandler())

    /**
     * Only startScan and applyMode assign this, both with a non-null mode, so once it is set every
     * later result is delivered straight away.
     */
    private var scanMode: ScanMode? = null
    /**
     * Holds at most one result; a second result that arrives before applyMode replaces the first.
     */
    private var pendingResult: ScanIntentResult? = null
    private var launcher: ActivityResultLauncher<QrScanOptions>? = null

    fun startScan(mode: ScanMode) {
        scope.launch {
            this@ScanLauncher.scanMode = mode
            launcher?.let { launcher ->
                val options = QrScanOptions()
                    .withCaptureActivity(QrScannerActivity2::class.java)
                    .apply { addExtra("qr_mode_key", mode::class.java.name) }

                launcher.launch(options)
            } ?: Lumber.warn("Unable to initiate scan. Barcode launcher not initialized.")
        }
    }

    fun registerLauncher() {
        // If the host has already been collected, launcher stays null.
        launcher = callbackWr.get()?.registerForActivityResult(
            contract = ScanResultContract(),
            handleScanResult = ::handleScanResult,
        )
    }

    private fun handleScanResult(result: ScanIntentResult) {
        if (scanMode == null) {
            pendingResult = result
        } else {
            scope.launch {
                // fire and forget
                scanResultHandler.handleResult(result, scanMode)
            }
        }
    }

    fun applyMode(mode: ScanMode) {
        scanMode = mode

        // The field is cleared before the launch so that the same parked result is delivered at
        // most once.
        pendingResult?.also {
            pendingResult = null
            scope.launch {
                // fire and forget
                scanResultHandler.handleResult(it, mode)
            }
        }
    }

    fun dispose() {
        launcher?.unregister()
        launcher = null
        scope.cancel()
    }
}
