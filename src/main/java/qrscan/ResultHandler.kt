/*
 * Receives a finished scan result together with a scan mode, which may be null.
 */
package qrscan

fun interface ResultHandler {
    fun handleResult(result: ScanIntentResult, mode: ScanMode?)
}
