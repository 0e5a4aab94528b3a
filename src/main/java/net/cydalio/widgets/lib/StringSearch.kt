package net.cydalio.widgets.lib

/**
 * Returns the first index from which the remaining characters of this sequence
 * match the start of [text], ignoring case, or -1 if there is no such index.
 */
fun CharSequence.indexOfIgnoreCase(text: CharSequence): Int {
    // An empty receiver or an empty text always returns -1.
    if (length > 0 && text.length > 0) {
        // The search starts where text would fit exactly at the end and moves right, trying
        // shorter and shorter suffixes. A suffix shorter than text only has to match the beginning
        // of text.
        var startIndex = Math.max(0, lastIndex - text.lastIndex)

        while (startIndex <= lastIndex) {
            if ((0..lastIndex - startIndex).all { searchIndex ->
                    get(startIndex + searchIndex).equals(text[searchIndex], ignoreCase = true)
                }) {
                break
            }
            startIndex++
        }

        return if (startIndex in 0..lastIndex) startIndex else -1
    }

    return -1
}
