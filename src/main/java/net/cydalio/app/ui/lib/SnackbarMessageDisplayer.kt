/*
 * Shows user messages as Material snackbars anchored to a view, falling back to a toast when there
 * is no view or the view is not on screen. Id-based entry points format the text through
 * appContext and then follow the same path as the text-based ones. Every snackbar goes through
 * showSnackbar, which dismisses the one it showed last and remembers its text, so identical text
 * is not stacked while the earlier snackbar is still visible or queued. Plain messages are short,
 * action messages are long, and the duration variant uses the caller's value with a long toast as
 * fallback.
 */
package net.cydalio.app.ui.lib

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.google.android.material.R
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference
import net.cydalio.app.lib.AppContext
import app.ui.viewext.ViewUtils

class SnackbarMessageDisplayer(
    private val appContext: AppContext,
    private val toaster: Toaster
) : SnackbarPresenter {

    /**
     * Together with currentSnackbar this drives the duplicate check; the weak reference does not
     * keep a snackbar alive, and once it is collected get() returns null and any text is allowed
     * again.
     */
    private var lastMessage: String? = null
    private var currentSnackbar: WeakReference<Snackbar>? = null

    // A message is skipped only while the same text is still shown or queued
    private fun canShowMessage(message: String): Boolean {
        val currentMessage = lastMessage
        val lastSnackbar = currentSnackbar?.get()?.isShownOrQueued ?: false
        // For example, with "Saved" still queued, "Saved" is rejected but "Deleted" passes; once
        // that snackbar is gone, "Saved" passes too.
        return currentMessage == null || currentMessage != message || !lastSnackbar
    }

    private fun showSnackbar(
        view: View,
        message: String,
        duration: Int,
        backgroundColor: Int?,
        action: SnackBarAction?
    ) {
        if (canShowMessage(message)) {
            // Keeps at most one snackbar from this instance on screen at a time.
            currentSnackbar?.get()?.dismiss()
            val snackbar = Snackbar.make(view, message, duration)
            if (backgroundColor != null) {
                snackbar.view.setBackgroundColor(backgroundColor)
            }
            if (action != null) {
                snackbar.setAction(action.label) { v -> handleAction(action, v) }
            }
            // The text view is looked up by the Material id; if it is absent, the default color
            // and line limit stay, otherwise the text is white and can span up to five lines.
            val snackbarTextView = ViewUtils.findViewTyped<TextView>(snackbar.view, R.id.snackbar_text)
            if (snackbarTextView != null) {
                snackbarTextView.setTextColor(Color.WHITE)
                snackbarTextView.maxLines = 5
            }
            lastMessage = message
            currentSnackbar = WeakReference(snackbar)
            snackbar.show()
        }
    }

    private fun handleAction(action: SnackBarAction, v: View) {
        action.onAction()
    }

    override fun showIdMessage(view: View?, id: Int, formatArgs: Array<out Any>, backgroundColor: Int?) {
        showTextMessage(view, appContext.getFormattedText(id, *formatArgs), backgroundColor)
    }

    override fun showTextMessage(view: View?, message: String, backgroundColor: Int?) {
        if (view != null && view.isShown) {
            showSnackbar(view, message, Snackbar.LENGTH_SHORT, backgroundColor, null)
        } else {
            toaster.showShortMessage(message)
        }
    }

    override fun showIdMessageWithAction(
        view: View?,
        id: Int,
        formatArgs: Array<out Any>,
        backgroundColor: Int?,
        action: SnackBarAction?,
        shouldViewBeVisible: Boolean
    ) {
        showTextMessageWithAction(view, appContext.getFormattedText(id, *formatArgs), backgroundColor, action, shouldViewBeVisible)
    }

    override fun showTextMessageWithAction(
        view: View?,
        message: String,
        backgroundColor: Int?,
        action: SnackBarAction?,
        shouldViewBeVisible: Boolean
    ) {
        // When shouldViewBeVisible is false, a hidden view still hosts the snackbar, and only a
        // null view falls back to the toast.
        if (view != null && (!shouldViewBeVisible || view.isShown)) {
            showSnackbar(view, message, Snackbar.LENGTH_LONG, backgroundColor, action)
        } else {
            toaster.showLongMessage(message)
        }
    }

    override fun showIdMessageWithDuration(
        view: View?,
        id: Int,
        formatArgs: Array<out Any>,
        backgroundColor: Int?,
        duration: Int
    ) {
        val str = appContext.getFormattedText(id, *formatArgs)
        // The duration applies only to the snackbar; the toast fallback is always long.
        if (view != null && view.isShown) {
            showSnackbar(view, str, duration, backgroundColor, null)
        } else {
            toaster.showLongMessage(str)
        }
    }
}
