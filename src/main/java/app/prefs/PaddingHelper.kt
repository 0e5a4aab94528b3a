package app.prefs

/** Fills a reused array with a view's paddings, in left, top, right, bottom order. */
object PaddingHelper {
    fun fillValues(values: IntArray, left: Int, top: Int, right: Int, bottom: Int) {
        values[0] = left
        values[1] = top
        values[2] = right
        values[3] = bottom
    }
}
