/*
 * Shows toasts from text or from resource ids. It skips a message identical to the last one while
 * that toast is still on screen. Otherwise it cancels the previous toast so the new one replaces
 * it rather than queueing. lastMessage and lastToast hold that state, and the toast is kept only
 * weakly, so it can be collected. Each toast's background is tinted with the theme's primary color
 * and its text set to white. Failures while styling are logged and the toast is still shown.
 */
package net.cydalio.app.ui.lib

import android.graphics.Color
import android.graphics.PorterDuff
import android.widget.TextView
import android.widget.Toast
import java.lang.ref.WeakReference
import app.ui.viewext.ThemeColors
import net.cydalio.app.lib.AppContext
import net.cydalio.logger.Lumber

/**
 * A [Toaster] implementation based on [Toast].
 */
class ToastToaster(private val appContext: AppContext) : Toaster {
    /**
     * The last message we've toasted.
     */
    private var lastMessage: String? = null

    /**
     * The last toast we're toasting with - so we can reference to shown or not.
     */
    private var lastToast: WeakReference<Toast>? = null

    /**
     * Returns false only when the text equals the last message and the last toast's view reports
     * itself shown. A cleared reference, a missing view or a hidden view all allow showing.
     */
    private fun shouldShowToast(message: String): Boolean {
        lastMessage?.let {
            val sameMessage = (it == message)
            if (sameMessage && (lastToast?.get()?.view?.isShown == true)) return false
        }
        return true
    }

    private fun showToast(message: String, duration: Int) {
        if (shouldShowToast(message)) {
            // Cancelling before creating the new toast makes a different message replace the old
            // one instead of waiting behind it.
            lastToast?.get()?.cancel()
            val toast = Toast.makeText(appContext.appContext, message, duration)
            lastMessage = message
            lastToast = WeakReference(toast)
            // The safe calls skip styling when the toast has no view. The catch keeps any other
            // styling failure from stopping the show below.
            try {
                val toastToastBgColor = toast.view?.background
                // SRC_IN keeps the background's shape but replaces its color with the theme's
                // primary color.
                toastToastBgColor?.setColorFilter(ThemeColors.instance.primaryColor(appContext.appContext), PorterDuff.Mode.SRC_IN)
                val textView = toast.view?.findViewById<TextView>(android.R.id.message)
                textView?.setTextColor(Color.WHITE)
            } catch (e: Exception) {
                Lumber.logger.e(e, "Toast view error (id not found maybe)")
            }

            toast.show()
        }
    }

    override fun showShortMessage(message: String) {
        showToast(message, Toast.LENGTH_SHORT)
    }


    override fun showShortMessageById(id: Int, vararg args: Any) {
        // The formatted text then goes through the same duplicate check as plain text.
        val msg = appContext.getFormattedText(id, *args)
        showShortMessage(msg)
    }


    override fun showLongMessageById(id: Int, vararg args: Any) {
        val msg = appContext.getFormattedText(id, *args)
        showLongMessage(msg)
    }


    override fun showLongMessage(message: String) {
        showToast(message, Toast.LENGTH_LONG)
    }
}
