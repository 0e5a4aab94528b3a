/*
 * The contract for showing snackbar messages, either from a string resource with format arguments
 * or from plain text. A message can also carry an optional background color, an action, a
 * visibility flag or a duration. showMessage is a default method that forwards to showIdMessage.
 */
package net.cydalio.app.ui.lib

import android.view.View

interface SnackbarPresenter {
    fun showIdMessage(view: View?, id: Int, args: Array<out Any>, backgroundColor: Int?)

    /** The name most callers show a resource message by. */
    fun showMessage(view: View?, id: Int, args: Array<out Any>, backgroundColor: Int?) =
        showIdMessage(view, id, args, backgroundColor)

    fun showTextMessage(view: View?, message: String, backgroundColor: Int?)

    /**
     * The defaults let callers leave out the color, the action and the flag. Kotlin does not allow
     * overriding implementations to redeclare default values, so they always inherit these.
     */
    fun showIdMessageWithAction(view: View?,
                                    id: Int,
                                    args: Array<out Any>,
                                    backgroundColor: Int? = null,
                                    action: SnackBarAction? = null,
                                    shouldViewBeVisible: Boolean = true)

    fun showTextMessageWithAction(view: View?,
                                      message: String,
                                      backgroundColor: Int? = null,
                                      action: SnackBarAction? = null,
                                      shouldViewBeVisible: Boolean = true)

    fun showIdMessageWithDuration(view: View?, id: Int, args: Array<out Any>, backgroundColor: Int?, duration: Int)
}
