/*
 * Turns form template loads into list rows for the picker view. Each load goes through
 * SortJobRunner with a scheduler on the model-handling executor and the main-thread scheduler. The
 * resulting sorted store is mapped to adapter items and handed to the view. A load error, or an
 * error reported by the sort job, clears the list and sends the formatter's error message to the
 * view.
 */
package form.template.picker

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.filter.list.AdapterItemImpl
import app.pelrorex.FormTemplateListener
import app.listitems.PresenterKeyDeps
import app.presenter.BasePresenter
import app.presenter.View2
import app.presenters.ClassTagProvider
import app.rx.IgnoreErrorSubscriber
import app.schedulers.ExecutorScheduler
import net.cydalio.app.lib.ItemFilter
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.collections.SortedStore
import net.cydalio.models.FormTemplate

internal class FormTemplatePresenter(view: FormTemplateListView,
                                     private val dependencies: PresenterKeyDeps,
                                     private val callback: FormTemplateFormatter)
    : BasePresenter<FormTemplatePresenter.FormTemplateListView>(view),
        FormTemplateListener {

    private val modelScheduler = ExecutorScheduler.FACTORY.create(
            dependencies.executors.fwModelHandlingExecutorService)

    companion object {
        // Shared item type tag: the view builds its list with it and every row created here
        // carries it, so the two must match.
        val itemType: ItemInfoImpl<FormTemplateListItem> = ItemInfoImpl(
                ClassTagProvider.getClassTag(),
                FormTemplateListItem::class.java)
    }

    override fun onRefreshRequested() {
        // No-op
    }

    override fun onFormTemplatesLoaded(formTemplates: List<FormTemplate>) {
        // The deferred call pairs the raw list with a store builder that uses the form-template
        // equality and operation deciders; the sorted store arrives in FormTemplatesSubscriber.
        SortJobRunner.subscribeTransformed(DeferredCall(formTemplates, FilteredStoreBuilder<FormTemplate>(
                dependencies.sortedStoreEqualityDeciderProvider.formTemplates,
                dependencies.opDecidersProvider.formTemplateDecider())),
                modelScheduler,
                dependencies.schedulers.mainThread(),
                FormTemplatesSubscriber())
    }

    override fun onLoadError(throwable: Throwable) {
        showLoadError()
    }

    private fun showError(error: String) {
        view.showMessage(error)
    }

    private fun showLoadError() {
        // Rows are cleared first, so templates from an earlier load are not left on screen next to
        // the error.
        view.setItems(listOf())
        showError(callback.errorMessage)
    }

    private inner class FormTemplatesSubscriber : IgnoreErrorSubscriber<SortedStore<FormTemplate>>() {
        override fun onNext(t: SortedStore<FormTemplate>) {
            // 10 is only an initial capacity; the list grows to the store's size.
            val items = ArrayList<AdapterItemImpl<FormTemplateListItem>>(10)

            for (formTemplate in t) {
                // Each row is keyed by the template id and shows the formatter's name, so an
                // unpublished template gets its label here.
                items.add(AdapterItemImpl(
                        formTemplate.id,
                        FormTemplateListItem(callback.formatName(formTemplate), formTemplate),
                        FormTemplatePresenter.itemType,
                        dependencies.matchersProvider.listableFilter() as ItemFilter<FormTemplateListItem>))
            }

            // The whole list is replaced on each result; an empty store gives the view an empty
            // list.
            view.setItems(items)
        }

        override fun onError(e: Throwable?) {
            showLoadError()
        }
    }

    interface FormTemplateFormatter {
        val errorMessage: String
        fun formatName(formTemplate: FormTemplate): String
    }

    interface FormTemplateListView : View2 {
        fun showMessage(text: String)
        fun setItems(adapterItems: List<AdapterItem<FormTemplateListItem>>)
    }
}
