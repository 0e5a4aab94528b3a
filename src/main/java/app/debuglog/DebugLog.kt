package app.debuglog

import android.util.Log

fun logAll(msg: Array<out Any>, tag: String = "slog", pThread: Boolean = false) {
    // Items are joined with ", "; with pThread, a tab and the thread name are appended.
    Log.d(tag, msg.joinToString(postfix = if (pThread) "\t".plus(Thread.currentThread().name) else ""))
}
