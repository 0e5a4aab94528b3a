package net.cydalio.widgets.lib

import android.view.View
import app.ui.getInputMethodManager

/**
 * Focuses the view and opens the soft keyboard; nothing happens if focus is refused.
 */
class ShowKeyboardRunnable(
    val view: View
) : Runnable {
    override fun run() {
        if (view.requestFocus()) {
            val context = view.context
            val imm = context.getInputMethodManager()
            // Fall back to toggling the keyboard when showing it directly fails
            if (!imm.showSoftInput(view, 0)) {
                imm.toggleSoftInput(0, 0)
            }
        }
    }
}
