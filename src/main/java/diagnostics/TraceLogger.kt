package diagnostics

/**
 * Every method is empty, so calls have no effect and are safe to leave in place.
 */
object TraceLogger {
    fun logEnter(caller: String) {
        // No-op hook for call-sites
    }

    fun logExit(caller: String) {
        // No-op hook for call-sites
    }
}
