package net.cydalio.app.ui.lib

/**
 * Joins a text shown above another, one per line; a null first text leaves the second alone.
 */
object TextCombiner {
    fun combine(first: String?, second: String): String =
        if (first == null) second else first + "\n" + second
}
