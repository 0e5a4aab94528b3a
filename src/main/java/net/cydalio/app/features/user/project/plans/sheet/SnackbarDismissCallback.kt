/*
 * Wraps a function as a Snackbar.Callback that runs it on every dismissal, whatever the event.
 */
package net.cydalio.app.features.user.project.plans.sheet

import com.google.android.material.snackbar.Snackbar

class SnackbarDismissCallback(private val callback: () -> Unit) : Snackbar.Callback() {
    override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
        callback()
    }
}
