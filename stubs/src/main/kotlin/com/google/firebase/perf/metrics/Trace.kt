/*
 * Stands in for Trace of Firebase Performance Monitoring (com.google.firebase:firebase-perf), which no
 * registry reachable here serves. Only what the app calls (app/perf/FirebasePerfTrace): start, stop,
 * putAttribute, putMetric, incrementMetric. Attributes, metrics and the running time are kept in
 * memory on this object; nothing is sent anywhere.
 */
package com.google.firebase.perf.metrics

class Trace(val name: String) {
    private val attributes = LinkedHashMap<String, String>()
    private val metrics = LinkedHashMap<String, Long>()
    private var startNanos = 0L
    private var stopNanos = 0L

    fun start() {
        startNanos = System.nanoTime()
    }

    fun stop() {
        if (startNanos != 0L && stopNanos == 0L) stopNanos = System.nanoTime()
    }

    fun putAttribute(attribute: String, value: String) {
        attributes[attribute] = value
    }

    fun putMetric(metricName: String, value: Long) {
        metrics[metricName] = value
    }

    fun incrementMetric(metricName: String, incrementBy: Long) {
        metrics[metricName] = (metrics[metricName] ?: 0L) + incrementBy
    }
}
