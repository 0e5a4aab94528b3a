/*
 * Turns a loaded list of form data type values into adapter items for a view. When values arrive,
 * each one is paired with its display text from the callback. The result is joined with a filtered
 * store over form section records and handed to the sort job runner, which works on the model
 * handling executor and delivers a sorted store on the main thread. The observer maps that store
 * into adapter items and shows them. Errors from either the listener or the sort pipeline show the
 * callback's error message.
 */
package app.presenters

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.ItemInfoImpl
import app.callbacks.FormDataListener
import app.fields.FormDataItem
import app.filter.list.AdapterItemImpl
import app.listitems.LifecycleListener
import app.listitems.PresenterKeyDeps
import app.presenter.BasePresenter
import app.schedulers.ExecutorScheduler
import app.rx.LogOnErrorSubscriber
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.app.ui.lib.ListPair
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.collections.SortedStore
import net.cydalio.models.FormDataTypeValue

class FormDataTypeValuesPresenter(
    view: View2,
    private val deps: PresenterKeyDeps,
    private val callback: Callback
) : BasePresenter<FormDataTypeValuesPresenter.View2>(view),
    FormDataListener,
    LifecycleListener {

    companion object {
        /**
         * Lives in the companion object, so every presenter instance shares this one item info
         * built on the app-wide executors.
         */
        val valueItemType: ItemInfo<FormDataItem> = ItemInfoImpl(AppExecutors.instance(), FormDataItem::class.java)
    }

    interface View2 : app.presenter.View2 {
        fun showError(error: String)
        fun showItems(adapterItems: List<AdapterItem<*>>)
    }

    interface Callback {
        fun formatValue(value: FormDataTypeValue): String
        fun getErrorMessage(): String
    }

    /**
     * Background scheduler for the sort job, built once per presenter from the model handling
     * executor.
     */
    private val scheduling = ExecutorScheduler.create(
        deps.executors().getFwModelHandlingExecutorService()
    )

    /**
     * Inner class so it can reach the presenter's view, deps and error helper.
     */
    private inner class ValuesObserver : LogOnErrorSubscriber<SortedStore<FormDataItem>>() {
        override fun onNext(t: SortedStore<FormDataItem>) {
            // Keeps the store's sorted order, and each item's own id becomes the adapter item id.
            val adapterItems = t.map {
                AdapterItemImpl(it.id, it, valueItemType, deps.itemFilters().entityFilter()) as AdapterItem<*>
            }
            view.showItems(adapterItems)
        }

        override fun onError(e: Throwable?) {
            showErrorMessage()
        }
    }

    private fun showErrorMessage() {
        view.showError(callback.getErrorMessage())
    }

    override fun onError(throwable: Throwable) {
        showErrorMessage()
    }

    override fun onFormDataValuesLoaded(formDataTypeValues: List<FormDataTypeValue>) {
        // formatValue runs once per value here, on the calling thread and before any background
        // work, so display text is fixed at load time.
        val items = formDataTypeValues.map { FormDataItem(it, callback.formatValue(it)) }

        val filtered = FilteredStoreBuilder(
            deps.modelCollections().formSectionRecords,
            deps.opDecidersProvider.genericDecider()
        )

        val observable = ListPair(
            items,
            filtered
        )

        SortJobRunner.subscribeTransformed(
            observable,
            scheduling,
            deps.schedulers().mainThread(),
            ValuesObserver()
        )
    }

    /**
     * Completion needs no action, and the view keeps whatever items were last shown.
     */
    override fun onComplete() {}
}
