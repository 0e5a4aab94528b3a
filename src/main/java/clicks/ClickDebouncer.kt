package clicks

import android.os.SystemClock
import android.view.View

/**
 * A click listener that runs [action] only when at least [intervalMillis] have passed since the
 * last click it let through, so a fast double tap acts once.
 */
class ClickDebouncer @JvmOverloads constructor(
    private val intervalMillis: Long = DEFAULT_INTERVAL_MILLIS,
    private val action: (View) -> Unit,
) : View.OnClickListener {

    constructor(action: () -> Unit) : this(DEFAULT_INTERVAL_MILLIS, { _: View -> action() })

    private var lastClickAt = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickAt == 0L || now - lastClickAt >= intervalMillis) {
            lastClickAt = now
            action(v)
        }
    }

    companion object {
        const val DEFAULT_INTERVAL_MILLIS = 500L
    }
}

/** Sets a [ClickDebouncer] running [action] as this view's click listener. */
fun View.setDebouncedClickListener(action: (View) -> Unit) = setOnClickListener(ClickDebouncer(action = action))

fun View.setOnDebouncedClickListener(action: (View) -> Unit) = setDebouncedClickListener(action)

/** Like [setDebouncedClickListener], with a longer pause, for actions that send a request. */
fun View.setThrottledClickListener(action: (View) -> Unit) = setOnClickListener(ClickDebouncer(1000L, action))
