package app.sync2

/**
 * A queue of pending calls that takes an item back after a delay, at a call-list priority (-2..2).
 */
interface Body<T> {
    fun addDelayed(item: T, priority: Int, delayMillis: Long)
}
