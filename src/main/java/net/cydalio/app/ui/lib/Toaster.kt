package net.cydalio.app.ui.lib

/**
 * An abstraction on Toast messages.
 */
interface Toaster {
    /**
     * Shows a short message with the given text.
     */
    fun showShortMessage(message: String)


    /**
     * Shows a short message with the given text by its resource id.
     */
    fun showShortMessageById(id: Int, vararg args: Any)

    /**
     * Shows a long message with the given text by its resource id.
     */
    fun showLongMessageById(id: Int, vararg args: Any)

    /**
     * Shows a long message with the given text.
     */
    fun showLongMessage(message: String)
}
