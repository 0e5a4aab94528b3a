package net.cydalio.app.ui.lib

/**
 * Background colors for snackbars shown without a themed context at hand.
 */
object SnackbarColors {
    /** The red-3 of both themes (fw_light_red3 / fw_dark_red3). */
    fun errorColor(): Int = 0xFFC62828.toInt()
}
