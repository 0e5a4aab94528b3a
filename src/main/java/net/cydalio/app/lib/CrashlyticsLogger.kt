/*
 * Forwards error and breadcrumb logs to Firebase Crashlytics, and for each throwable decides
 * whether to record it, log only its message or drop it.
 */
package net.cydalio.app.lib

import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.EOFException
import java.io.FileNotFoundException

import app.util.hasNetworkCause

import net.cydalio.app.cache.exceptions.CacheException
import net.cydalio.logger.Lumber

import text.isNotEmpty

/**
 * Custom [Lumber.Tree] tuned for FirebaseCrashlytics.
 */
class CrashlyticsLogger(private val crashlyticsCore: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()) : Lumber.Tree {

    override fun log(type: Lumber.Type, message: String?, throwable: Throwable?, enforce: Boolean) {
        // Types other than ERROR and BREADCRUMBS return here, so they never reach Crashlytics.
        val priority = when (type) {
            Lumber.Type.ERROR -> Log.ERROR
            Lumber.Type.BREADCRUMBS -> Log.INFO
            else -> return
        }

        if (message.isNotEmpty()) {
            message?.let { crashlyticsCore.log(it) }
        }

        if (throwable != null) {
            // enforce is checked first, so an enforced throwable is always recorded.
            if (enforce) {
                crashlyticsCore.recordException(throwable)
            } else if (throwable.hasNetworkCause()) {
                // skip reporting all network exceptions that are NOT enforced
            } else if (throwable is CacheException && throwable.cause is FileNotFoundException || throwable is CacheException && throwable.cause is EOFException) {
                // && binds tighter than ||, so this branch catches a CacheException caused by
                // FileNotFoundException or EOFException. It only logs the message.
                throwable.message?.let { crashlyticsCore.log(it) }
            } else {
                crashlyticsCore.recordException(throwable)
            }
        }
    }
}
