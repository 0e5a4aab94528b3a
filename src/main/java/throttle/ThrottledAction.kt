package throttle

import android.os.SystemClock

/** Runs [action] on [fire] only when at least [intervalMillis] have passed since the last run. */
class ThrottledAction(
    private val intervalMillis: Long = 500L,
    private val action: () -> Unit,
) {
    constructor(action: () -> Unit) : this(500L, action)

    private var lastFiredAt = 0L

    fun fire() {
        val now = SystemClock.elapsedRealtime()
        if (lastFiredAt == 0L || now - lastFiredAt >= intervalMillis) {
            lastFiredAt = now
            action()
        }
    }
}
