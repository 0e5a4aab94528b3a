package net.cydalio.app.ui.lib

/**
 * Input type flags for a text entry: sentence capitals, auto-correct and multi-line as asked.
 */
object TextInputTypes {
    fun build(capSentences: Boolean, autoCorrect: Boolean, multiLine: Boolean): List<Int> =
        InputTypeFlags.getCapitalizedTextFlags(capSentences, autoCorrect, multiLine)
}
