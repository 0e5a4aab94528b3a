/*
 * Gives a transaction a new fade handler for both push and pop, so the screen fades when shown and
 * when removed.
 */
package app.navigation

import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler

fun RouterTransaction.withFadeTransition() =
    pushChangeHandler(createFadeChangeHandler())
        .popChangeHandler(createFadeChangeHandler())

fun RouterTransaction.createFadeChangeHandler(): ControllerChangeHandler =
    FadeChangeHandler()
