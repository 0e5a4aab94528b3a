package app.sync2

/**
 * A unit of work run synchronously on the calling thread, yielding its result.
 */
fun interface Task2<out T> {
    fun run(): T
}
