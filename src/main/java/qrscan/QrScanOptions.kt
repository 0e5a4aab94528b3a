/*
 * Extends the scanner library's scan options with a setter that returns this subclass type, so
 * calls can be chained.
 */
package qrscan

import com.journeyapps.barcodescanner.ScanOptions

class QrScanOptions : ScanOptions() {
    fun withCaptureActivity(captureActivity: Class<*>) : QrScanOptions {
        super.setCaptureActivity(captureActivity)
        return this
    }
}
