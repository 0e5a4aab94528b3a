/*
 * One-shot screen message: None shows nothing, Text shows a snackbar.
 */
package app.planselection

sealed class SelectionMessage(val content: String) {
    data object None : SelectionMessage("")
    class Text(message: String) : SelectionMessage(message)
}
