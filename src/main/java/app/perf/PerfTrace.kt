/*
 * Defines the operations on a named performance trace. Most setters return the trace itself so
 * that calls can be chained, while recordFinalMetric, ensureStarted, cancel and stop return
 * nothing.
 */
package app.perf

import kotlin.Pair

interface PerfTrace {
    fun recordFinalMetric(metricName: String, value: Long)
    /**
     * Widens the Int to Long and delegates to the Long overload.
     */
    fun recordFinalMetric(metricName: String, value: Int) = recordFinalMetric(metricName, value.toLong())
    fun incrementMetric(key: String, value: Long): PerfTrace
    fun ensureStarted()
    fun cancel()
    fun putAttributes(vararg keyValue: Pair<String, String>): PerfTrace
    fun putAttribute(key: String, value: String): PerfTrace
    fun startWithAttribute(key: String, value: String): PerfTrace
    fun putMetric(metricName: String, value: Long): PerfTrace
    fun start(): PerfTrace
    fun stop()
}
