/*
 * Stands in for FirebasePerfOkHttpClient of Firebase Performance Monitoring
 * (com.google.firebase:firebase-perf), which no registry reachable here serves. Only what the app
 * calls (net/cydalio/app/networking/FileDownloader): execute(call) runs the call and gives back its
 * response; no network metrics are recorded or sent.
 */
package com.google.firebase.perf.network

import okhttp3.Call
import okhttp3.Response

object FirebasePerfOkHttpClient {
    @JvmStatic
    fun execute(call: Call): Response = call.execute()
}
