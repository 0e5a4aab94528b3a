package app.widgets

import android.view.View
import app.ui.DimensionUtils
import net.cydalio.widgets.lib.ShowKeyboardRunnable

object KeyboardHelper {

    fun hideKeyboard(view: View) {
        val context = view.context
        val imm = DimensionUtils.inputMethodManager(context)
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Drops a pending show request before hiding, so a queued run cannot reopen the keyboard
     * afterwards.
     */
    fun cancelShowKeyboard(showImeRunnable: ShowKeyboardRunnable) = showImeRunnable.run {
        val view = this.view
        view.removeCallbacks(this)
        hideKeyboard(view)
    }

    /**
     * Posted so the show runs after the view is attached and laid out.
     */
    fun postShowKeyboard(view: View) = view.post(ShowKeyboardRunnable(view))
}
