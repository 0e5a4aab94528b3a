/*
 * Turns loaded template checklists into filterable adapter items for a ChecklistView and reports
 * load failures to it. As a ChecklistListView, it receives results from a loader.
 * onChecklistsLoaded sorts them through SortJobRunner on an executor built from the model-handling
 * executor service and delivers the SortedStore on the main-thread scheduler. The subscriber wraps
 * each checklist with its id, the shared item type and a filter, then assigns the list to
 * adapterItems, whose delegate pushes it to the view. A load error or a failed sort clears the
 * list and shows the message from the ChecklistErrorSource.
 */
package app.checklist

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.filter.list.AdapterItemImpl
import app.listitems.PresenterKeyDeps
import net.cydalio.app.lib.ItemFilter
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.collections.SortedStore
import net.cydalio.models.TemplateChecklist
import observable.observable
import app.presenter.BasePresenter
import app.presenter.View2
import app.presenters.ClassTagProvider
import app.schedulers.ExecutorScheduler
import app.rx.LogOnErrorSubscriber
import java.util.UUID

class ChecklistPresenter(view: ChecklistView, private val deps: PresenterKeyDeps, private val callback: ChecklistErrorSource): BasePresenter<ChecklistPresenter.ChecklistView>(view),
    ChecklistListView {
    interface ChecklistView: View2 {
        fun showError(error: String)
        fun showItems(adapterItems: List<AdapterItem<TemplateChecklist>>)
    }


    interface ChecklistErrorSource {
        fun getErrorMessage(): String
    }

    private val executor: ExecutorScheduler = ExecutorScheduler.FACTORY.create(deps.executors().fwModelHandlingExecutorService)

    // Every assignment pushes the new items to the view
    private var adapterItems by observable(emptyList<AdapterItem<TemplateChecklist>>()) { pushItemsToView() }

    private fun pushItemsToView() {
        view.showItems(adapterItems)
    }


    /**
     * Assigning the empty list pushes it to the view before the error text is shown, so no stale
     * rows remain.
     */
    private fun showLoadError() {
        adapterItems = listOf()

        view.showError(callback.getErrorMessage())
    }


    override fun onLoadError(projectId: UUID) {
        showLoadError()
    }

    /**
     * Nothing is cleared when a load starts; the previous items stay until results or an error
     * arrive.
     */
    override fun onLoadStarted(projectId: UUID) {}

    override fun onChecklistsLoaded(templateChecklists: List<TemplateChecklist>) {
        SortJobRunner
            .run(DeferredCall(templateChecklists, FilteredStoreBuilder<TemplateChecklist>(deps.sortedStoreEqualityDeciderProvider.templateChecklists, deps.opDecidersProvider.templateChecklistDecider())),
                executor, deps.schedulers().mainThread(), object : LogOnErrorSubscriber<SortedStore<TemplateChecklist>>() {
                    override fun onNext(t: SortedStore<TemplateChecklist>) {
                        val items = mutableListOf<AdapterItem<TemplateChecklist>>()
                        for (checklist in t) {
                            // Each item carries an ItemFilter built from the listable filter's
                            // matches function.
                            items.add(AdapterItemImpl(checklist.id, checklist, getItemType(), ItemFilter<TemplateChecklist>(deps.itemFilters().listableFilter()::matches)))
                        }
                        adapterItems = items
                    }

                    override fun onError(t: Throwable?) {
                    showLoadError()
                    }
                }
            )
    }
    companion object {
        /**
         * Created once in the companion and shared by every item and by the list configuration in
         * ChecklistMvpView.
         */
        private val ITEM_TYPE = ItemInfoImpl(ClassTagProvider.provide(), TemplateChecklist::class.java)

        fun getItemType(): ItemInfoImpl<TemplateChecklist> {
            return ITEM_TYPE
        }
    }

}
