/*
 * Delegates intent creation and result parsing to the library's ScanContract, then copies the
 * library's result into the local ScanIntentResult. Callers therefore depend only on the local
 * type.
 */
package qrscan

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.journeyapps.barcodescanner.ScanContract

/**
 * Wraps the library's ScanContract and maps its result to [ScanIntentResult]
 */
class ScanResultContract() : ActivityResultContract<QrScanOptions, ScanIntentResult>() {

    private val scanContract: ScanContract = ScanContract()

    /**
     * Arguments are passed by position, so they must stay in the same order as the
     * ScanIntentResult constructor parameters.
     */
    private fun com.journeyapps.barcodescanner.ScanIntentResult.toScanResult() : ScanIntentResult {
        return ScanIntentResult(
            contents,
            formatName,
            orientation,
            errorCorrectionLevel,
            barcodeImagePath,
            originalIntent
        )
    }

    override fun createIntent(context: Context, input: QrScanOptions): Intent {
        return scanContract.createIntent(context, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): ScanIntentResult {
        return scanContract.parseResult(resultCode, intent).toScanResult()
    }
}
