/*
 * Issues sequential ids starting at 1, wrapping back to 1 after a fixed maximum, with one counter
 * shared across threads.
 */
package net.cydalio.app.ui.lib

import java.util.concurrent.atomic.AtomicInteger

class IdGenerator private constructor() {
    private val counter: AtomicInteger = AtomicInteger(1)

    fun nextId(): Int {
        while (true) {
            val value = counter.get()
            val nextValue = if (value + 1 > MAX_ALLOWED_VALUE) 1 else value + 1
            // Retries if another thread changed the counter first; at the maximum it returns the
            // maximum and resets the counter to 1.
            if (counter.compareAndSet(value, nextValue)) {
                return value
            }
        }
    }

    companion object {
        // ids wrap around to 1 once they pass this value
        private const val MAX_ALLOWED_VALUE = 0x00FFFFFF

        fun create(): IdGenerator {
            return IdGenerator()
        }
    }

}
