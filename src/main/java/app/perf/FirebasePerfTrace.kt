/*
 * Wraps a Firebase Performance trace behind PerfTrace so that one named trace can be started,
 * annotated and stopped again and again. The object holds at most one live Firebase Trace at a
 * time. start replaces it, while stop and cancel drop it. Every metric or attribute call does
 * nothing while no trace is held, so recorded data only counts between a start (direct, or through
 * startWithAttribute, putAttributes or ensureStarted) and the next stop.
 */
package app.perf

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import kotlin.Pair

internal class FirebasePerfTrace constructor(private val traceName: String) : PerfTrace {
    /**
     * Null while nothing is running; start sets it, and stop and cancel clear it.
     */
    private var trace: Trace? = null

    /**
     * Puts the metric and then stops; if no trace was started, the metric is dropped and stop does
     * nothing.
     */
    override fun recordFinalMetric(metricName: String, value: Long) {
        putMetric(metricName, value)
        stop()
    }

    override fun incrementMetric(key: String, value: Long): PerfTrace {
        val trace = this.trace
        if (trace != null) {
            trace.incrementMetric(key, value)
        }
        return this
    }

    override fun ensureStarted() {
        if (this.trace == null) {
            start()
        }
    }

    /**
     * Drops the reference without calling Trace.stop, unlike stop.
     */
    override fun cancel() {
        this.trace = null
    }

    /**
     * Always restarts first, so any earlier trace is stopped and the attributes go onto a fresh
     * one.
     */
    override fun putAttributes(vararg keyValue: Pair<String, String>): PerfTrace {
        start()
        for (pair in keyValue) {
            putAttribute(pair.first, pair.second)
        }
        return this
    }

    override fun putAttribute(key: String, value: String): PerfTrace {
        val trace = this.trace
        if (trace != null) {
            trace.putAttribute(key, value)
        }
        return this
    }

    override fun startWithAttribute(key: String, value: String): PerfTrace {
        start()
        putAttribute(key, value)
        return this
    }

    override fun putMetric(metricName: String, value: Long): PerfTrace {
        val trace = this.trace
        if (trace != null) {
            trace.putMetric(metricName, value)
        }
        return this
    }

    override fun start(): PerfTrace {
        // Any running trace is stopped before a new one is started.
        stop()
        // Each call asks Firebase for a new Trace object under the same name.
        this.trace = FirebasePerformance.getInstance().newTrace(this.traceName)
        val trace = this.trace
        if (trace != null) {
            trace.start()
        }
        return this
    }

    override fun stop() {
        val trace = this.trace
        if (trace != null) {
            trace.stop()
        }
        this.trace = null
    }
}
