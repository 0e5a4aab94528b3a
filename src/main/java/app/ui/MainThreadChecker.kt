/*
 * Reports whether the calling thread's Looper is the Android main Looper.
 */
package app.ui

import android.os.Looper

object MainThreadChecker {
  fun isMainThread() = Looper.myLooper() == Looper.getMainLooper()
}
