package app.forms2

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.access.AccessRules
import app.folders.FolderHeader
import app.formrows.FormRow
import app.pelrorex.FormTemplateListener
import app.ids.ViewTypeIds
import app.items.ModelAdapterItem
import app.listitems.PresenterDependencies
import app.presenter.BasePresenter
import app.mvp.MvpView
import app.permissions.FormPermissions
import app.projectusers.ProjectUserListener
import app.rx.DefaultSubscriber
import app.rx.SimpleSubscriber
import app.schedulers.ExecutorScheduler
import net.cydalio.app.lib.ItemHandler
import net.cydalio.app.ui.lib.CollectionBuildTask
import net.cydalio.app.ui.lib.CollectionBuilder
import net.cydalio.app.ui.lib.SortAndFilter
import net.cydalio.collections.ModelCollection
import net.cydalio.models.FormTemplate
import net.cydalio.models.ProjectUser
import net.cydalio.models.lib.FormWithUserAndStatusInfo
import java.util.UUID

class FormListPresenter(
    view: FormListPresenter.View,
    private val deps: PresenterDependencies,
    private val callback: FormListPresenter.Callback
) : BasePresenter<FormListPresenter.View>(view), FormTemplateListener, FormListListener, ProjectUserListener {
    private var pelroRex: ModelCollection<FormTemplate>? = null
    private var forms: ModelCollection<FormWithUserAndStatusInfo>? = null
    private val folderHandler: ItemHandler<FolderHeader> = deps.itemHandlers().folderHandler(true)
    private val formsScheduler =
        ExecutorScheduler.from(deps.executors().fwModelHandlingExecutorService)
    private val pelroRexScheduler =
        ExecutorScheduler.from(deps.executors().fwModelHandlingExecutorService)

    // Builds the list once both templates and forms are available: each template
    // becomes a folder header followed by the forms that belong to it.
    private fun updateItems() {
        val templates = pelroRex
        val loadedForms = forms
        if (templates != null && loadedForms != null) {
            // Forms are grouped by template id. A form whose template is not in the template list
            // gets no header and is left out.
            val formsByTemplateId = loadedForms.groupBy { it.form.formTemplateId }
            // The capacity is a hint only: it counts one slot per template and one per group, not
            // one per form.
            val items = ArrayList<AdapterItem<*>>(templates.size + formsByTemplateId.entries.size)
            for (template in templates) {
                items.add(
                    ModelAdapterItem(
                        template.id,
                        FolderHeader.create(template.id, template.name),
                        folderItemInfo,
                        folderHandler
                    )
                )
                // A template with no forms still gets its header, just with no rows under it.
                val templateForms = formsByTemplateId[template.id]
                if (templateForms != null) {
                    for (info in templateForms) {
                        items.add(
                            ModelAdapterItem(
                                info.form.id,
                                FormRow(
                                    info.form,
                                    info.statusName ?: "",
                                    info.statusAllowsEditing ?: false,
                                    info.userHandle
                                ),
                                formItemInfo,
                                deps.itemHandlers().formHandler()
                            )
                        )
                    }
                }
            }
            // Every template gets an entry here, with 0 when it has no forms. For example,
            // templates A and B with three forms under A give {A=3, B=0}.
            val formsCountByTemplateId = HashMap<UUID, Int>(templates.size)
            for (template in templates) {
                formsCountByTemplateId[template.id] = formsByTemplateId[template.id]?.size ?: 0
            }
            // The folder count passed on is the number of templates, including the empty ones.
            view.setItems(items, formsCountByTemplateId, formsCountByTemplateId.keys.size)
        }
    }

    private fun displayError(error: String) {
        view.showError(error)
    }

    /**
     * On a failure the list is emptied before the message is shown, so no stale rows stay on
     * screen.
     */
    private fun onFormsLoadFailed() {
        view.setItems(emptyList(), emptyMap(), 0)
        displayError(callback.formsLoadErrorMessage())
    }

    private fun onPelroRexLoadFailed() {
        view.setItems(emptyList(), emptyMap(), 0)
        displayError(callback.pelroRexLoadErrorMessage())
    }

    /**
     * This presenter has nothing to do when a load starts; earlier items stay visible until new
     * ones arrive.
     */
    override fun onLoadingStarted() {}

    override fun onRefreshRequested() {}

    override fun onFormsLoaded(forms: List<FormWithUserAndStatusInfo>) {
        // Sorting and filtering run on the model executor, and the result comes back on the main
        // thread through FormsSubscriber.
        val sortAndFilter = SortAndFilter(deps.comparators().forForms(), deps.filters().forForms())
        CollectionBuilder.build(
            CollectionBuildTask(forms, sortAndFilter),
            formsScheduler,
            deps.schedulers().mainThread(),
            FormsSubscriber()
        )
        // The raw, unsorted list is passed for suggestions right away, without waiting for the
        // build to finish.
        view.setFormBasedSuggestionsIfPossible(forms)
    }

    override fun onPelroRexLoaded(pelroRex: List<FormTemplate>) {
        val sortAndFilter =
            SortAndFilter(deps.comparators().forPelroRex(), deps.filters().forPelroRex())
        CollectionBuilder.build(
            CollectionBuildTask(pelroRex, sortAndFilter),
            pelroRexScheduler,
            deps.schedulers().mainThread(),
            PelroRexSubscriber()
        )
    }

    /**
     * This callback comes from the template side, so a template failure is reported with the
     * template error message.
     */
    override fun onLoadError(throwable: Throwable) {
        onPelroRexLoadFailed()
    }

    /**
     * This callback comes from the forms loader, so a failure there is reported with the forms
     * error message.
     */
    override fun onLoadFailed(throwable: Throwable) {
        onFormsLoadFailed()
    }

    override fun onProjectUserLoaded(projectUser: ProjectUser) {
        view.applyPermission(FormPermissions.forRole(projectUser.role))
    }

    interface Callback {
        fun formsLoadErrorMessage(): String

        fun pelroRexLoadErrorMessage(): String
    }

    companion object {
        /**
         * Each item type takes the next view type id once, when the companion is set up, so the
         * two ids differ.
         */
        val formItemInfo = ItemInfoImpl(ViewTypeIds.next(), FormRow::class.java)
        val folderItemInfo = ItemInfoImpl(ViewTypeIds.next(), FolderHeader::class.java)
    }

    private inner class PelroRexSubscriber : SimpleSubscriber<ModelCollection<FormTemplate>>() {
        override fun onNext(t: ModelCollection<FormTemplate>) {
            pelroRex = t
            updateItems()
        }

        override fun onError(throwable: Throwable?) {
            onPelroRexLoadFailed()
        }
    }

    private inner class FormsSubscriber : DefaultSubscriber<ModelCollection<FormWithUserAndStatusInfo>>() {
        override fun onNext(t: ModelCollection<FormWithUserAndStatusInfo>) {
            forms = t
            updateItems()
        }

        override fun onError(throwable: Throwable?) {
            onFormsLoadFailed()
        }
    }

    interface View : MvpView {
        fun showError(text: String)

        fun setFormBasedSuggestionsIfPossible(forms: List<FormWithUserAndStatusInfo>? = null)

        fun setFilterName(filterName: String)

        fun applyPermission(permission: AccessRules.Permission)

        fun setItems(
            adapterItems: List<AdapterItem<*>>,
            folderIdToFormsCountMap: Map<UUID, Int>,
            totalNumberOfActiveFolders: Int
        )
    }
}
