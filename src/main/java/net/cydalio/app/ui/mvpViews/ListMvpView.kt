/*
 * Shows presenter-supplied adapter items through a FilterableListView helper and forwards
 * selection and naming to a ListableListener. Tapping a row toggles selection in the listener, and
 * the listener also decides which rows count as selected. The add row opens a text prompt. The
 * prompt is not shown directly: it goes through an ActionDispatcher together with the last
 * permission check received, and dialog handles that come back through onResult are shown by the
 * base view. The list helper owns saved state.
 */
package net.cydalio.app.ui.mvpViews

import adapter.AdapterItem
import android.os.Bundle
import android.view.ViewGroup
import app.markup2.PermissionGuard
import app.presenters.ModelListPresenter
import app.report.ListPresenterContracts
import app.ui.callbacks.ListableListener
import dialogs.PromptDialog2
import java.lang.ref.WeakReference
import java.util.UUID
import app.dialog3.DialogHandle
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.ActionDispatcher
import net.cydalio.app.ui.lib.InputTypeFlags
import net.cydalio.models.Listable

internal class ListMvpView<ID : Any, MODEL : Listable<out ID>>(
    rootView: ViewGroup,
    projectId: UUID,
    appComponent: AppComponent,
    mvpViewHelperBuilder: FilterableListView.Builder<ID, MODEL>,
    private val callback: ListableListener<MODEL>
) : BaseMvpView(rootView.context),
    ModelListPresenter.ModelListView,
    ActionDispatcher.DialogCallback,
    ListPresenterContracts.ListPresenterView<MODEL> {

    override fun showError(error: String) {
    }

    override fun onItemSelectable(model: MODEL): Boolean = callback.isSelected(model)

    override fun onItemLongClick(model: MODEL, position: Int): Boolean {
        return false
    }

    override fun showPermission(permission: PermissionGuard.PermissionCheck) {
        this.permission = permission
    }

    /**
     * Property initialisers run in declaration order, so the helper is built first, then the
     * dispatcher, then the permission field.
     */
    private val mvpViewHelper = mvpViewHelperBuilder.build(this)
    private val dialogHost: ActionDispatcher = ActionDispatcher(rootView, projectId, appComponent)
    /**
     * Stays null until the presenter calls showPermission, and is passed unchanged to the
     * dispatcher each time the prompt is requested.
     */
    private var permission: PermissionGuard.PermissionCheck? = null

    override fun showItems(adapterItems: List<AdapterItem<*>>) {
        mvpViewHelper.adapter.setItems(adapterItems)
    }

    fun showPickerDialog() {
        // The prompt is built inside this lambda, so nothing is created until the dispatcher
        // invokes it.
        val dialogFactory: () -> Unit = {
            val textFlags = InputTypeFlags.getTextFlags(true, false)
            showDialog(
                PromptDialog2.showPrompt(context,
                    title = callback.getTitle(),
                    inputType = textFlags,
                    maxLength = callback.position,
                    minLength = callback.count,
                    callback = object : PromptDialog2.PromptCallback {
                        // The entered text becomes the item's name through the listener;
                        // cancelling changes nothing.
                        override fun onTextEntered(text: String) {
                            callback.setName(text)
                        }

                        override fun onCancelled() {
                        }
                    }
                )
            )
        }
        // Only a WeakReference to this view goes with the action, so the pending action does not
        // by itself keep the view reachable.
        dialogHost.dispatch(
            ActionDispatcher.ActionType.WithDialog(
                permission,
                dialogFactory,
                WeakReference(this)
            )
        )
    }

    override fun onItemSelected(model: MODEL) {
        callback.toggleSelection(model)
    }

    /** The list's "new ..." row asks for the new item's name. */
    override fun onAddClicked() = showPickerDialog()

    override fun restoreSubClassState(savedState: Bundle) {
        mvpViewHelper.restoreState(savedState)
    }

    override fun onResult(dialogHandle: DialogHandle) = showDialog(dialogHandle)

    override fun saveSubClassState(): Bundle? = mvpViewHelper.savedState
}
