/*
 * Hands out Firebase-backed traces, either fresh on each call or cached by name, so that separate
 * callers can share one trace until removeTrace stops it and evicts it.
 */
package app.perf

import java.util.LinkedHashMap

class PerfTraceRegistry() {
    /**
     * Keyed by trace name; only non-null values are put, so a null lookup means there is no cached
     * entry.
     */
    private val traces = LinkedHashMap<String, PerfTrace?>()

    private fun findTrace(name: String): PerfTrace? {
        return this.traces.get(name)
    }

    fun createTrace(traceName: String): PerfTrace {
        return FirebasePerfTrace(traceName)
    }

    /** The uncached trace of createTrace, already started. */
    fun startTrace(traceName: String): PerfTrace {
        val trace = createTrace(traceName)
        trace.start()
        return trace
    }

    /**
     * Repeated calls with the same name return the same instance, which is created but not
     * started.
     */
    fun getOrCreateTrace(traceName: String): PerfTrace {
        var trace = findTrace(traceName)
        if (trace == null) {
            trace = FirebasePerfTrace(traceName)
            this.traces.put(traceName, trace)
        }
        return trace
    }

    /**
     * An unknown name is a no-op apart from the remove call.
     */
    fun removeTrace(name: String) {
        val trace = findTrace(name)
        if (trace != null) {
            trace.stop()
        }
        this.traces.remove(name)
    }
}
