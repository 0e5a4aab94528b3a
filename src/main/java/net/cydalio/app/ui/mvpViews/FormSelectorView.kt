/*
 * Shows a searchable list of forms for one project and reports the user's choice to a
 * FormSelectionListener. A FilterableListView renders the items the presenter pushes through
 * showItems, and it calls back into this view when a row is tapped. The add action goes through an
 * ActionDispatcher, which may produce dialogs that come back through onResult. The permission
 * passed to that dispatcher is whatever setPermission last stored, so the presenter should call
 * setPermission before the add action is used.
 */
package net.cydalio.app.ui.mvpViews

import android.os.Bundle
import android.view.ViewGroup
import adapter.AdapterItem
import app.presenters.FormListPresenter
import app.report.ListPresenterContracts
import app.ui.callbacks.FormSelectionListener
import app.markup2.PermissionGuard.PermissionCheck
import app.dialog3.DialogHandle
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.ActionDispatcher
import net.cydalio.app.ui.lib.ActionDispatcher.ActionType.WithDialog
import net.cydalio.models.lib.FormWithTemplateName
import java.lang.ref.WeakReference
import java.util.UUID

class FormSelectorView(
        rootView: ViewGroup,
        projectId: UUID,
        appComponent: AppComponent,
        private val callback: FormSelectionListener
) : BaseMvpView(rootView.context),
        FormListPresenter.View2,
        ActionDispatcher.DialogCallback,
        ListPresenterContracts.ListPresenterView<FormWithTemplateName> {


    /**
     * The list widget is built with this view as its adapter callback, so row taps come back to
     * onItemSelected, onItemLongClick and onItemSelectable.
     */
    private val selector = FilterableListView.createWithItems(
            FormListPresenter.formItemType,
            FormListPresenter.stringType,
            emptyStateStringResource = R.string.fw_es_no_forms,
            searchModeEmptyStateStringResource = R.string.fw_es_no_values_search_mode,
            titleStringResource = R.string.fw_forms,
            searchHintStringResource = R.string.fw_search,
            rootView = rootView,
            fwSchedulers = appComponent.config,
            adapterCallback = this
    )

    /**
     * Created with the same root view, project id and component as the list, so any new-form flow
     * runs in the same project.
     */
    private val newFormController = ActionDispatcher(rootView, projectId, appComponent)

    /**
     * Null until setPermission runs, and onAddClicked forwards it to the dispatcher as it stands.
     */
    private var permission: PermissionCheck? = null

    override fun showTitle(text: String) {
    }

    override fun restoreSubClassState(savedState: Bundle) {
        selector.restoreState(savedState)
    }

    /**
     * Saved and restored state both belong to the list widget, so they round-trip through the same
     * object.
     */
    override fun saveSubClassState(): Bundle? {
        return selector.savedState
    }

    override fun onResult(dialog: DialogHandle) {
        showDialog(dialog)
    }

    override fun showItems(adapterItems: List<AdapterItem<*>>) {
        selector.adapter.setAdapterItems(adapterItems)
    }

    override fun onItemSelected(model: FormWithTemplateName) {
        callback.onFormSelected(model)
    }

    override fun onItemLongClick(model: FormWithTemplateName, position: Int): Boolean {
        return false
    }

    /**
     * Returns false for every form, whatever its content.
     */
    override fun onItemSelectable(model: FormWithTemplateName): Boolean {
        return false
    }

    override fun setPermission(permission: PermissionCheck) {
        this.permission = permission
    }

    /**
     * The lambda clears the listener's current selection once the dispatcher runs it. The
     * dispatcher holds this view only through a WeakReference, so the view can be collected while
     * a dialog flow is still open.
     */
    override fun onAddClicked() {
        newFormController.dispatch(WithDialog(permission, {
            callback.onSelectionCleared()
        }, WeakReference(this)))
    }
}
