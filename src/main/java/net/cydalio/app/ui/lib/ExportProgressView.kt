/*
 * Contract for a cancellable export progress UI that shows message resources and errors and
 * notifies a cancel listener.
 */
package net.cydalio.app.ui.lib

import androidx.annotation.StringRes

interface ExportProgressView {
    fun showMessage(@StringRes stringResId: Int)

    fun show()

    fun dismiss()

    fun setListener(listener: ExportCancelListener)

    interface ExportCancelListener {
        fun onCancel()
    }
    fun showError()

}
