/*
 * Stands in for FirebasePerformance of Firebase Performance Monitoring (com.google.firebase:firebase-perf),
 * which no registry reachable here serves. Only what the app calls (app/perf/FirebasePerfTrace):
 * getInstance() and newTrace(name). Traces are kept in memory only; nothing is sent anywhere.
 */
package com.google.firebase.perf

import com.google.firebase.perf.metrics.Trace

class FirebasePerformance private constructor() {
    fun newTrace(traceName: String): Trace = Trace(traceName)

    companion object {
        private val instance = FirebasePerformance()

        @JvmStatic
        fun getInstance(): FirebasePerformance = instance
    }
}
