/*
 * Turns loaded template check items into list adapter items and reports sort failures to the view.
 * When onItemsLoaded receives items, SortJobRunner builds a SortedStore on an executor created
 * from the model-handling executor service and delivers it on the main-thread scheduler. The
 * subscriber wraps each item with its id and the shared item type, then assigns the list to
 * adapterItems, whose observable delegate pushes it to the view. A failed sort clears the list and
 * shows the message from the ErrorMessageSource.
 */
package app.checklist

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.filter.list.AdapterItemImpl
import app.listitems.PresenterKeyDeps
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.collections.SortedStore
import net.cydalio.models.TemplateCheckItem
import observable.observable
import app.presenter.BasePresenter
import app.presenter.View2
import app.presenters.ClassTagProvider
import app.schedulers.ExecutorScheduler
import app.rx.LogOnErrorSubscriber
import java.util.UUID

class CheckItemPresenter(view: CheckItemView, private val deps: PresenterKeyDeps, private val callback: ErrorMessageSource) : BasePresenter<CheckItemPresenter.CheckItemView>(view), TemplateCheckItemsListener {
    /**
     * Wrapping the shared model-handling executor service keeps the sorting work off the main
     * thread.
     */
    private val executor: ExecutorScheduler = ExecutorScheduler.FACTORY.create(deps.executors().fwModelHandlingExecutorService)

    // Every assignment pushes the new items to the view
    private var adapterItems by observable(emptyList<AdapterItem<TemplateCheckItem>>()) { pushItemsToView() }

    private fun pushItemsToView() {
        view.showItems(adapterItems)
    }


    /**
     * Assigning the empty list pushes it to the view before the error text is shown, so no stale
     * rows stay beside the message.
     */
    private fun showLoadError() {
        adapterItems = listOf()

        view.showError(callback.errorMessage)
    }

    interface CheckItemView : View2 {
        fun showItems(adapterItems: List<AdapterItem<TemplateCheckItem>>)
        fun showError(error: String)
    }

    interface ErrorMessageSource {
        val errorMessage: String
    }

    companion object {
        /**
         * Created once in the companion and shared by every adapter item this presenter builds.
         */
        private val ITEM_TYPE = ItemInfoImpl(ClassTagProvider.provide(), TemplateCheckItem::class.java)

        fun getItemType(): ItemInfoImpl<TemplateCheckItem> {
            return ITEM_TYPE
        }
    }
    override fun onLoadFailed(projectId: UUID, templateChecklistId: UUID) {}

    override fun onRetry(projectId: UUID, templateChecklistId: UUID) {
        showLoadError()
    }

    override fun onItemsLoaded(templateCheckItems: List<TemplateCheckItem>) {
        // The DeferredCall pairs the raw items with a FilteredStoreBuilder that uses the
        // check-item equality decider and op decider; the runner builds the store on executor and
        // delivers it on the main-thread scheduler.
        SortJobRunner.run(DeferredCall(templateCheckItems, FilteredStoreBuilder<TemplateCheckItem>(deps.sortedStoreEqualityDeciderProvider.templateCheckItems, deps.opDecidersProvider.templateCheckItemDecider())),
            executor, deps.schedulers().mainThread(),
            object : LogOnErrorSubscriber<SortedStore<TemplateCheckItem>>() {
                override fun onNext(t: SortedStore<TemplateCheckItem>) {
                    // Items are collected into a fresh list in the store's order and assigned
                    // once, so the view is updated once per load rather than once per item.
                    val items = mutableListOf<AdapterItem<TemplateCheckItem>>()
                    for (checkItem in t) {
                        items.add(AdapterItemImpl(checkItem.id, checkItem, getItemType()))
                    }
                    adapterItems = items
                }

                // A failed sort empties the list and shows the error rather than leaving the
                // previous items.
                override fun onError(e: Throwable?) {
                    showLoadError()
                }
            })
    }
}
