/*
 * Holds one process-wide FirebaseAnalytics instance and forwards events to it.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

object Analytics {
    private lateinit var analytics: FirebaseAnalytics

    fun getAnalytics(): FirebaseAnalytics = analytics
    /**
     * Must run before getAnalytics or logEvent, because reading the lateinit property earlier
     * throws UninitializedPropertyAccessException.
     */
    fun initialize(context: Context) {
        analytics = FirebaseAnalytics.getInstance(context)
    }

    fun logEvent(eventName: String, bundle: Bundle) = analytics.logEvent(eventName, bundle)
}
