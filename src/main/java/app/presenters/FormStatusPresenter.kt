/*
 * Lists form statuses for a view. Loaded statuses are joined with a filtered store built from the
 * form status empty filter and filters. The observable helper then transforms them on the model
 * handling executor and delivers a sorted store on the main thread. The observer turns each status
 * into an adapter item set up by the form status configurer. Errors from either the listener or
 * the pipeline show the callback's error message.
 */
package app.presenters

import adapter.AdapterItem
import adapter.ItemInfo
import app.callbacks.FormStatusListener
import app.filter.list.AdapterItemImpl
import app.listitems.PresenterKeyDeps
import app.presenter.BasePresenter
import app.schedulers.ExecutorScheduler
import app.rx.LogOnErrorSubscriber
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.app.ui.lib.ListPair
import net.cydalio.app.ui.lib.ObservableHelper
import net.cydalio.collections.SortedStore
import net.cydalio.models.FormTemplateFormStatus

class FormStatusPresenter(
    view: View2,
    private val deps: PresenterKeyDeps,
    private val callback: Callback
) : BasePresenter<FormStatusPresenter.View2>(view),
    FormStatusListener {

    companion object {
        /**
         * Companion value, so one item info is shared by every instance.
         */
        val statusItemType: ItemInfo<FormTemplateFormStatus> = ItemInfo(AppExecutors.instance(), FormTemplateFormStatus::class.java)
    }

    interface Callback {
        fun getErrorMessage(): String
    }

    interface View2 : presenter.View2 {
        fun showError(error: String)
        fun showItems(adapterItems: List<AdapterItem<*>>)
    }

    private inner class StatusesObserver : LogOnErrorSubscriber<SortedStore<FormTemplateFormStatus>>() {
        override fun onNext(t: SortedStore<FormTemplateFormStatus>) {
            // Keeps the store's order, and each status id becomes its adapter item id.
            val adapterItems = t.map {
                AdapterItemImpl(
                    id = it.id,
                    data = it,
                    itemInfo = statusItemType,
                    configure = deps.itemConfigurers().formStatusItem()
                ) as AdapterItem<*>
            }
            view.showItems(adapterItems)
        }

        /**
         * Pipeline failures end up on the same error display as listener failures.
         */
        override fun onError(e: Throwable) {
            showErrorMessage()
        }
    }

    private fun showErrorMessage() {
        view.showError(callback.getErrorMessage())
    }

    /**
     * Although declared below the observer, it is set during construction like any property
     * initializer.
     */
    private val scheduling = ExecutorScheduler.create(
        deps.executors().getFwModelHandlingExecutorService()
    )

    /**
     * Completion needs no action, and the last shown statuses remain.
     */
    override fun onComplete() {}

    override fun onFormStatusesLoaded(statuses: List<FormTemplateFormStatus>) {
        val filtered = FilteredStoreBuilder(
            emptyFilter = deps.emptyFilters().formStatuses(),
            filters = deps.filters().formStatuses()
        )

        val observable = ListPair(statuses, filtered)

        ObservableHelper.subscribeTransformed(
            observable = observable,
            scheduling = scheduling,
            observing = deps.schedulers().mainThread(),
            observer = StatusesObserver()
        )
    }

    override fun onError(throwable: Throwable) {
        showErrorMessage()
    }
}
