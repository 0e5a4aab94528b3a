/*
 * Shows a header row followed by forms with their template names, leaving out forms whose ids were
 * given at construction. Loaded forms are joined with a filtered store over the
 * forms-with-template-name collection. The sort job runner sorts them on the model handling
 * executor and delivers results on the main thread. An error from either the listener or the
 * pipeline falls back to the empty state, which shows the empty message as the title and an empty
 * list. A project user change only updates the view's permission, computed from the user's role.
 */
package app.presenters

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.ItemInfoImpl
import app.callbacks.FormTemplateNameListener
import app.filter.list.AdapterItemImpl
import app.listitems.PresenterKeyDeps
import app.markup2.PermissionGuard
import app.presenter.BasePresenter
import app.projectuser.UserActionListener
import app.schedulers.ExecutorScheduler
import app.forms.service.FormService
import app.rx.LogOnErrorSubscriber
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.app.ui.lib.ListPair
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.collections.SortedStore
import net.cydalio.models.ProjectUser
import net.cydalio.models.lib.FormWithTemplateName
import text.ArrayContainsHelper
import java.util.UUID

class FormListPresenter(
    view: View2,
    idsOfFormsToSkip: Set<UUID>,
    private val deps: PresenterKeyDeps,
    private val callback: Callback
) : BasePresenter<FormListPresenter.View2>(view), FormTemplateNameListener, UserActionListener {

    interface Callback {
        fun getEmptyMessage(): String
        fun getHeaderTitle(): String
    }

    interface View2 : app.presenter.View2 {
        fun showTitle(text: String)
        fun showItems(adapterItems: List<AdapterItem<*>>)
        fun setPermission(permission: PermissionGuard.PermissionCheck)
    }

    companion object {
        val formItemType: ItemInfo<FormWithTemplateName> = ItemInfoImpl(AppExecutors.instance(), FormWithTemplateName::class.java)
        val stringType: ItemInfo<String> = ItemInfoImpl(AppExecutors.instance(), String::class.java)
        /**
         * Fixed id for the header row, built from the class's qualified name so it stays the same
         * on every emission.
         */
        private val aiIdKey: String = FormListPresenter::class.qualifiedName + ".new_form_item_ai_id"
    }

    /**
     * Kept as given at construction and checked against each form id on every emission.
     */
    private val skipIds = idsOfFormsToSkip

    private val scheduling = ExecutorScheduler.create(
        deps.executors().getFwModelHandlingExecutorService()
    )

    /**
     * Used by both error paths. It sets the title to the empty message rather than the header
     * title.
     */
    private fun showEmptyState() {
        view.showTitle(callback.getEmptyMessage())
        view.showItems(listOf())
    }

    private inner class FormsObserver : LogOnErrorSubscriber<SortedStore<FormWithTemplateName>>() {
        override fun onNext(t: SortedStore<FormWithTemplateName>) {
            // The header entry is listed first, followed by the forms that are not skipped
            val headerItem = AdapterItemImpl(aiIdKey, callback.getHeaderTitle(), stringType) as AdapterItem<*>
            // Skipped forms are removed from the already sorted store, so the remaining forms keep
            // their relative order.
            val formItems = t
                .filter { ArrayContainsHelper.notContains(skipIds, it.form.id) }
                .map {
                    // Each form's id becomes its adapter item id, which keeps rows stable across
                    // emissions.
                    AdapterItemImpl(it.form.id, it, formItemType, deps.itemFilters().formWithTemplateNameFilter()) as AdapterItem<*>
                }
            view.showItems(
                ArrayList<AdapterItem<*>>(t.size + 1).apply {
                    add(headerItem)
                    addAll(formItems)
                }
            )
        }

        override fun onError(e: Throwable?) {
            showEmptyState()
        }
    }

    /**
     * Nothing to do on completion, and the last shown list stays in place.
     */
    override fun onComplete() {}

    override fun onFormsWithTemplateNameLoaded(forms: List<FormWithTemplateName>) {
        val filtered = FilteredStoreBuilder(
            deps.modelCollections().formsWithTemplateName,
            deps.opDecidersProvider.formWithTemplateNameDecider()
        )

        val observable = ListPair(forms, filtered)

        SortJobRunner.subscribeTransformed(
            observable,
            scheduling,
            deps.schedulers().mainThread(),
            FormsObserver()
        )
    }

    override fun onError(throwable: Throwable) {
        showEmptyState()
    }

    override fun onProjectUserChanged(projectUser: ProjectUser) {
        // The permission is computed from the role alone, and the list is not reloaded.
        view.setPermission(FormService.computeRolePermission(projectUser.role))
    }
}
