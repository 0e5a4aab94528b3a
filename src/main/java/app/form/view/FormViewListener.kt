package app.form.view

import app.dialog3.DialogHandle
import app.ui.callbacks.ItemCallback

/**
 * Events of the form detail view: action sheet items, dialogs, toasts, links and the form's
 * duplicate/delete permissions.
 */
interface FormViewListener : ItemCallback {
    fun showDialog(dialog: DialogHandle)
    fun showToast(strResId: Int)
    fun onFormDismissed()
    fun openUrl(url: String)
    fun updateFormPermissions(userCanDuplicateForm: Boolean, userCanDeleteForm: Boolean)
}
