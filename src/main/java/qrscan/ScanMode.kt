/*
 * Attach carries a callback that receives a scanned code and a manual-entry flag; SearchMode
 * carries no data.
 */
package qrscan

sealed class ScanMode {
    data class Attach(val createBelmeTiaLink: (belmeTiaCode: String, isFromManualEntry: Boolean) -> Unit) : ScanMode()

    data object SearchMode : ScanMode()
}
