package app.canvas.widgets

/**
 * Receives status messages and the user's retry or cancel choice.
 */
interface StatusListener {
    /**
     * Shows a message for the status.
     *
     * @param message The message.
     */
    fun showMessage(message: String)

    fun onRetry()

    fun onCancel()
}
