/*
 * Turns loaded forms and form templates into one adapter list. Each template becomes a folder
 * header, followed by that template's forms. Each incoming list is sorted and filtered on its own
 * scheduler, and the result is passed to a subscriber that stores the sorted store and calls
 * updateItems. The list is only pushed to the view once both stores are present. A failure on
 * either side empties the view and shows that side's error message. Role changes of the project
 * user are turned into a permission check for the view.
 */
package app.forms2

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.markup2.PermissionGuard
import app.fields.Folder2
import app.cydalio.view.FormInfo
import app.pelrorex.FormTemplateListener
import app.filter.list.AdapterItemImpl
import app.listitems.PresenterKeyDeps
import app.presenter.BasePresenter
import app.forms.service.FormService
import app.projectuser.UserActionListener
import app.rx.LogOnErrorSubscriber
import app.schedulers.ExecutorScheduler
import net.cydalio.app.lib.ItemFilter
import app.presenters.ClassTagProvider
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.collections.SortedStore
import net.cydalio.models.FormTemplate
import net.cydalio.models.ProjectUser
import net.cydalio.models.lib.FormWithUserAndStatusInfo
import java.util.UUID

class FormListPresenter(
    view: FormListPresenter.View,
    private val deps: PresenterKeyDeps,
    private val callback: FormListPresenter.Callback
) : BasePresenter<FormListPresenter.View>(view), FormTemplateListener, FormListListener, UserActionListener {
    /**
     * Both stores stay null until their first sorted result arrives, and updateItems does nothing
     * until both are set. Failures do not reset them.
     */
    private var formTemplates: SortedStore<FormTemplate>? = null
    private var forms: SortedStore<FormWithUserAndStatusInfo>? = null
    /**
     * Built once and shared by every folder header item. Form rows take the listing record filter
     * instead.
     */
    private val folderHandler: ItemFilter<Folder2> = deps.itemFilters().constantFilter(true)
    /**
     * Forms and templates each get their own scheduler, but both schedulers are created over the
     * same executor service.
     */
    private val formsScheduler =
        ExecutorScheduler.create(deps.executors().fwModelHandlingExecutorService)
    private val formTemplatesScheduler =
        ExecutorScheduler.create(deps.executors().fwModelHandlingExecutorService)

    // Builds the list once both templates and forms are available: each template
    // becomes a folder header followed by the forms that belong to it.
    private fun updateItems() {
        val templates = formTemplates
        val loadedForms = forms
        if (templates != null && loadedForms != null) {
            // Only the template ids are looked up in this map below. Forms whose template id
            // matches no loaded template are therefore left out of the list.
            val formsByTemplateId = loadedForms.groupBy { it.form.formTemplateId }
            // This is only an initial capacity. For example, 3 templates and 2 groups of 5 forms
            // give a capacity of 5, but the list ends up with 13 items and grows as needed.
            val items = ArrayList<AdapterItem<*>>(templates.size + formsByTemplateId.entries.size)
            for (template in templates) {
                items.add(
                    AdapterItemImpl(
                        template.id,
                        Folder2.createFolderWithId(template.id, template.name),
                        folderItemInfo,
                        folderHandler
                    )
                )
                val templateForms = formsByTemplateId[template.id]
                if (templateForms != null) {
                    for (info in templateForms) {
                        items.add(
                            AdapterItemImpl(
                                info.form.id,
                                FormInfo(
                                    info.form,
                                    info.statusName ?: "",
                                    info.statusAllowsEditing ?: false,
                                    info.getUserHandle() ?: ""
                                ),
                                formItemInfo,
                                deps.itemFilters().listingRecordFilter()
                            )
                        )
                    }
                }
            }
            // Every template gets an entry, set to 0 when it has no forms. For example, A with 2
            // forms and B with none give {A:2, B:0} and a total of 2. Duplicate template ids would
            // fold into a single key.
            val formsCountByTemplateId = HashMap<UUID, Int>(templates.size)
            for (template in templates) {
                formsCountByTemplateId[template.id] = formsByTemplateId[template.id]?.size ?: 0
            }
            view.setItems(items, formsCountByTemplateId, formsCountByTemplateId.keys.size)
        }
    }

    private fun displayError(error: String) {
        view.showError(error)
    }

    private fun onFormsLoadFailed() {
        // The view gets no items and a zero folder count before the error text is shown. The
        // stored template store stays in place, so a later successful forms result rebuilds the
        // full list.
        view.setItems(emptyList(), emptyMap(), 0)
        displayError(callback.formsLoadErrorMessage())
    }

    private fun onFormTemplatesLoadFailed() {
        view.setItems(emptyList(), emptyMap(), 0)
        displayError(callback.formTemplatesLoadErrorMessage())
    }

    /**
     * Does nothing, so the items already shown stay visible while forms reload.
     */
    override fun onLoadingStarted() {}

    override fun onRefreshRequested() {}

    override fun onFormsLoaded(forms: List<FormWithUserAndStatusInfo>) {
        // The sorting job runs on formsScheduler, and its result goes to FormsSubscriber together
        // with the main-thread scheduler. Suggestions, in contrast, are built right away from the
        // raw, unsorted list.
        val sortAndFilter = FilteredStoreBuilder(deps.modelCollections().formsWithStatus, deps.opDecidersProvider.formWithUserStatusDecider())
        SortJobRunner.run(
            DeferredCall(forms, sortAndFilter),
            formsScheduler,
            deps.schedulers().mainThread(),
            FormsSubscriber()
        )
        view.setFormBasedSuggestionsIfPossible(forms)
    }

    override fun onFormTemplatesLoaded(formTemplates: List<FormTemplate>) {
        val sortAndFilter =
            FilteredStoreBuilder(deps.modelCollections().formTemplates, deps.opDecidersProvider.formTemplateDecider())
        SortJobRunner.run(
            DeferredCall(formTemplates, sortAndFilter),
            formTemplatesScheduler,
            deps.schedulers().mainThread(),
            FormTemplatesSubscriber()
        )
    }

    /**
     * Template load errors and forms load errors each go to their own failure path, and each path
     * has its own message.
     */
    override fun onLoadError(throwable: Throwable) {
        onFormTemplatesLoadFailed()
    }

    override fun onLoadFailed(throwable: Throwable) {
        onFormsLoadFailed()
    }

    override fun onProjectUserChanged(projectUser: ProjectUser) {
        // The permission is recomputed from the user's role alone.
        view.applyPermission(FormService.computeRolePermission(projectUser.role))
    }

    interface Callback {
        fun formsLoadErrorMessage(): String

        fun formTemplatesLoadErrorMessage(): String
    }

    companion object {
        /**
         * Both tags are taken once, when the class is initialized, and are shared by every
         * presenter instance.
         */
        val formItemInfo = ItemInfoImpl(ClassTagProvider.nextTag(), FormInfo::class.java)
        val folderItemInfo = ItemInfoImpl(ClassTagProvider.nextTag(), Folder2::class.java)
    }

    private inner class FormTemplatesSubscriber : LogOnErrorSubscriber<SortedStore<FormTemplate>>() {
        /**
         * Stores the sorted templates and tries to rebuild the list. Nothing is shown until the
         * forms store is also set.
         */
        override fun onNext(t: SortedStore<FormTemplate>) {
            formTemplates = t
            updateItems()
        }

        /**
         * Empties the view and shows the template error. The previously stored store is kept.
         */
        override fun onError(throwable: Throwable?) {
            onFormTemplatesLoadFailed()
        }
    }

    private inner class FormsSubscriber : LogOnErrorSubscriber<SortedStore<FormWithUserAndStatusInfo>>() {
        /**
         * Stores the sorted forms and tries to rebuild the list. Nothing is shown until the
         * templates store is also set.
         */
        override fun onNext(t: SortedStore<FormWithUserAndStatusInfo>) {
            forms = t
            updateItems()
        }

        override fun onError(throwable: Throwable?) {
            onFormsLoadFailed()
        }
    }

    interface View : mvp.View {
        fun showError(text: String)

        fun setFormBasedSuggestionsIfPossible(forms: List<FormWithUserAndStatusInfo>? = null)

        fun setFilterName(filterName: String)

        fun applyPermission(permission: PermissionGuard.PermissionCheck)

        /**
         * The map holds one form count per template id, and the last argument is the number of
         * entries in that map.
         */
        fun setItems(
            adapterItems: List<AdapterItem<*>>,
            folderIdToFormsCountMap: Map<UUID, Int>,
            totalNumberOfActiveFolders: Int
        )
    }
}
