package tracing

import app.perf.PerfTrace

/**
 * The task screen's load-time trace is the app's PerfTrace.
 */
typealias Trace = PerfTrace

/**
 * Puts the attributes on the trace and returns it.
 */
fun Trace.withAttributes(vararg attributes: Pair<String, String>): Trace {
    putAttributes(*attributes)
    return this
}

