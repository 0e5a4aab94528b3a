/*
 * Callbacks for a cancelled scan and for a scan mode being set or requested.
 */
package qrscan

interface ScanListener {
    fun onScanCancelled()
    fun onScanModeSet(mode: ScanMode)
    fun onScanModeRequested(mode: ScanMode)
}
