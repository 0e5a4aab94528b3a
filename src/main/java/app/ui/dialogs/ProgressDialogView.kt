/*
 * Inflates one of two progress dialog layouts. The full layout keeps its message TextView for
 * later updates; the spinner-only layout keeps no reference.
 */
package app.ui.dialogs

import android.content.Context
import android.view.View
import android.widget.TextView
import net.cydalio.dialog.R

class ProgressDialogView {
    private var progressContent: TextView? = null

    fun createView(context: Context): View {
        val v = View.inflate(context, R.layout.dialog_progress, null)
        progressContent = v.findViewById(R.id.progress_content)
        return v
    }

    fun createSpinnerView(context: Context): View {
        return View.inflate(context, R.layout.dialog_progress_only_spinner, null)
    }

    /**
     * Stays null until createView has run, because createSpinnerView never sets it.
     */
    fun getProgressContent(): TextView? = progressContent
}
