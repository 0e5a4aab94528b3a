package app.forms4

import adapter.AdapterItem
import app.dialog3.DialogHandle
import app.markup2.PermissionGuard
import app.presenter.View2

/**
 * The form detail screen as its [FormPresenter] sees it.
 */
interface FormContract {
    interface View : View2 {
        var presenter: FormPresenter?

        fun presentDialog(dialog: DialogHandle)

        fun applyPermissions(
            userHasPermissionToEditForm: Boolean,
            userHasPermissionToEditFormMetaData: Boolean,
            userHasPermissionToDeleteForm: PermissionGuard.PermissionCheck,
            userHasPermissionToDuplicateForm: PermissionGuard.PermissionCheck
        )

        fun onFormLoaded(
            formName: String,
            formSequenceNumber: Long?,
            adapterItems: List<AdapterItem<*>>,
            statusAllowsCreatingOrEditing: Boolean
        )

        fun onViewDetached()

        fun refreshAll()
    }
}
