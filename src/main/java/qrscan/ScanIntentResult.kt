package qrscan

import android.content.Intent

// Plain copy of the scanner library's scan result
data class ScanIntentResult(
    val contents: String? = null,
    val formatName: String? = null,
    val orientation: Int? = null,
    val errorCorrectionLevel: String? = null,
    val barcodeImagePath: String? = null,
    val originalIntent: Intent? = null,
)
