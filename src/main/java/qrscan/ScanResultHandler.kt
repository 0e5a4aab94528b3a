/*
 * Turns a delivered scan result into an action. A code placed in the result intent's extras takes
 * priority; otherwise one is parsed from the scanned text. A back press, or a denied permission
 * with no code, ends silently. Attach mode hands the code to the mode's callback, and SearchMode
 * opens the raw contents through a deeplink intent on the weakly held host. extractCode checks the
 * domain, then relies on parseQrUrl for the exact format, and reports every
 * IllegalArgumentException as the sticker exception.
 */
package qrscan

import android.content.Intent
import android.net.Uri
import com.journeyapps.barcodescanner.BarcodeResult
import java.lang.ref.WeakReference
import net.cydalio.logger.Lumber
import net.cydalio.qr.lib.scanner.NotHiltiStickerException

class ScanResultHandler(
    private val deeplinkIntentProvider: DeeplinkIntentProvider,
    private val callbackWr: WeakReference<out ScanHost>,
) : ResultHandler {

    companion object {
        /**
         * Hilti scanned QR codes come in the form of:
         *       https://cfs-dm.hilti.com/qrc/8Jh523LJyt9J/
         * So we make sure it is from hilti.com and then extract just the "8Jh523LJyt9J"
         */
        fun extractCode(uriString: String): String {
            try {
                val uri = Uri.parse(uriString)
                    ?: throw IllegalArgumentException("URI is null $uriString")
                val host = uri.host
                    ?: throw IllegalArgumentException("URI host is null $uri")
                // For example, "a.b.example.com" gives the parts [a, b, example, com], and the
                // last two join to "example.com".
                val parts = host.split(".")
                // Single-label hosts such as "localhost" are rejected here.
                if(parts.size < 2) {
                    throw IllegalArgumentException("Invalid URI $host, parts $parts")
                }
                val secondLevelAndTopLevelDomain = parts.takeLast(2).joinToString(".")
                if (secondLevelAndTopLevelDomain != "hilti.com") {
                    throw NotHiltiStickerException("Not a Hilti sticker $secondLevelAndTopLevelDomain")
                }
                // The value itself is discarded; this line only requires at least one path
                // segment.
                uri.pathSegments.firstOrNull()
                    ?: throw IllegalArgumentException("No path segments in URI $uri")
                // The regex also pins the scheme, the full host and the code length, so a
                // subdomain that passes the domain check still fails here unless it matches
                // exactly.
                return parseQrUrl(uriString) ?: throw IllegalArgumentException("Invalid Hilti QR code URI  $uriString")
            } catch (e: IllegalArgumentException) {
                // Any malformed URI is reported as a non Hilti sticker
                throw NotHiltiStickerException(e.message ?: "Invalid Hilti QR code", e)
            }
        }

        fun extractCodeFrom(result: BarcodeResult?): String {
            return try {
                // A null result or null text is turned into the same sticker exception as a
                // malformed link.
                val uriString = result?.text
                    ?: throw IllegalArgumentException("URI string is null")
                extractCode(uriString)
            } catch (e: IllegalArgumentException) {
                throw NotHiltiStickerException(e.message ?: "Invalid Hilti QR code", e)
            }
        }
    }

    interface ScanHost {
        fun trackEvent(event: String)
        fun startActivity(intent: Intent)
    }

    interface DeeplinkIntentProvider {
        fun createIntent(): Intent
    }

    /**
     * Any failure is logged and becomes null, so handleResult sees a missing code rather than an
     * exception.
     */
    private fun parseHiltiCode(result: ScanIntentResult): String? {
        val contents = result.contents

        return if (contents != null) {
            try {
                extractCode(contents)
            } catch (throwable: Throwable) {
                Lumber.error(throwable)
                null
            }
        } else {
            null
        }
    }

    private fun openUri(uriString: String?) {
        Lumber.info("Triggers -> Scan QR code")
        // The event is tracked before the null check, so a null string is still recorded and then
        // throws; handleResult does not catch this in SearchMode.
        callbackWr.get()?.trackEvent("qr_code_scanned")

        uriString?.also { uri ->
            val intent = deeplinkIntentProvider.createIntent()
            intent.putExtra("is_from_internal_camera", true)
            intent.data = Uri.parse(uri)
            // If the host has been collected, the intent is built but never started.
            callbackWr.get()?.startActivity(intent)
        } ?: throw IllegalStateException("Uri string is null")
    }

    private fun deliverQrLink(
        belmeTiaCode: String?,
        isFromManualEntry: Boolean,
        createBelmeTiaLink: (belmeTiaCode: String, isFromManualEntry: Boolean) -> Unit
    ) {
        // A null code throws, and the Attach branch of handleResult catches and logs it.
        belmeTiaCode?.also {
            createBelmeTiaLink(belmeTiaCode, isFromManualEntry)
        } ?: throw IllegalStateException("Invalid Hilti QR code is null")
    }

    override fun handleResult(result: ScanIntentResult, mode: ScanMode?) {
        // Bundle.getBoolean returns false for a missing key, so these flags are null only when
        // there is no intent or no extras.
        val isBackPressed = result.originalIntent?.extras?.getBoolean("back_pressed_result_key")
        val isPermissionDenied = result.originalIntent?.extras?.getBoolean("permission_denied_result_key")
        // The parsed scan contents are used only when the extras supply no code.
        val belmeTiaCode = result.originalIntent?.extras?.getString("hilti_qr_result_key")
            ?: parseHiltiCode(result)
        val isFromManualEntry = result.originalIntent?.extras?.getBoolean("hilti_qr_result_key_is_from_manual_entry")
            ?: false

        // A denied permission counts as a cancel only when no code was obtained; for example, a
        // denial with a code present in the extras still gets delivered.
        if (isBackPressed == true || (isPermissionDenied == true && belmeTiaCode == null)) {
            // scan was cancelled, nothing to deliver
        } else when (mode) {
            is ScanMode.Attach -> try {
                deliverQrLink(belmeTiaCode, isFromManualEntry, mode.createBelmeTiaLink)
            } catch (e: Exception) {
                Lumber.error(e)
            }
            is ScanMode.SearchMode -> openUri(result.contents)
            // A result that arrives with no mode is logged and dropped.
            null -> Lumber.error(IllegalStateException("Invalid QR mode $mode"))
        }
    }
}
