/*
 * Overlay state for the selection screen: None hides the overlay, Failed shows its message.
 */
package app.planselection

sealed class LoadingState(val content: String) {
    data object None : LoadingState("")
    class Failed(message: String) : LoadingState(message)
}
