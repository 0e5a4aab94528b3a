/*
 * Declares the display contract, on top of the base view, through which form data, errors,
 * permissions, statuses and deleted forms are pushed in, and through which the current and
 * selected form ids are read back.
 */
package app.forms4

import app.form.FormContent
import app.presenter.View2 as BaseView
import java.util.UUID
import net.cydalio.models.FormTemplateFormStatus
import net.cydalio.models.lib.FormWithUserAndStatusInfo

interface FormListView : BaseView {
    fun showForm(form: FormWithUserAndStatusInfo, formContent: FormContent, statusAllowsCreatingOrEditing: Boolean)
    fun showError(error: String)
    /**
     * Each action has its own flag, so editing form content and editing its metadata can be
     * granted independently.
     */
    fun setPermissions(
        userHasPermissionToEditForm: Boolean,
        userHasPermissionToEditFormMetaData: Boolean,
        userHasPermissionToDeleteForm: Boolean,
        userHasPermissionToDuplicateForm: Boolean
    )

    fun showStatus(formStatus: FormTemplateFormStatus)
    fun setStatuses(newStatuses: List<FormTemplateFormStatus>)
    fun showDeletedForms(list: List<UUID>)
    fun onFormSelected(id: UUID)
    /**
     * This is nullable, so the view may have no current form.
     */
    val formId: UUID?
    val selectedFormIds: List<UUID>
}
