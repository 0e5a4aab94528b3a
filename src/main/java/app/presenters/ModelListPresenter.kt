/*
 * Shows a generic list of listable models. The callback's adapterFactory turns a loaded container
 * into a sorted store on the model-handling executor, each model becomes an adapter row keyed by
 * its id, and an optional create row is appended. The callback supplies the texts, item info, row
 * filter and permission checks. A failed sort shows an empty list with the empty message.
 */
package app.presenters

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.ItemInfoImpl
import app.callbacks.ListableListener
import app.filter.list.AdapterItemImpl
import app.listitems.PresenterKeyDeps
import app.markup2.PermissionGuard
import app.presenter.BasePresenter
import app.presenter.View2
import app.projectuser.UserActionListener
import app.rx.LogOnErrorSubscriber
import app.schedulers.ExecutorScheduler
import net.cydalio.app.lib.ItemFilter
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.collections.SortedStore
import net.cydalio.models.Listable
import net.cydalio.models.ProjectUser

class ModelListPresenter<CTYPE : Any, ID : Any, MODEL : Listable<ID>>(view: ModelListView,
                                                          private val showCreateModelItem: Boolean,
                                                          private val deps: PresenterKeyDeps,
                                                          private val callback: ModelListCallback<CTYPE, MODEL>):
        BasePresenter<ModelListPresenter.ModelListView>(view), ListableListener<CTYPE, ID, MODEL>, UserActionListener {
    private val modelExecutor = ExecutorScheduler.FACTORY.create(deps.executors().fwModelHandlingExecutorService)

    private fun showEmpty() {
        with (view) {
            showItems(emptyList())
            showError(callback.emptyMessage)
        }
    }

    /**
     * Each load starts its own job and subscriber, and the container type CTYPE is read only by
     * adapterFactory.
     */
    override fun onModelsLoaded(models: CTYPE) {
        SortJobRunner.execute(DeferredCall(models, callback.adapterFactory), modelExecutor, deps.schedulers().mainThread(), ModelsSubscriber())
    }

    override fun onProjectUserChanged(projectUser: ProjectUser) {
        view.showPermission(callback.getPermissionMessage(projectUser))
    }

    interface ModelListView: View2 {
        fun showItems(adapterItems: List<AdapterItem<*>>)
        fun showError(error: String)
        fun showPermission(permission: PermissionGuard.PermissionCheck)
    }

    interface ModelListCallback<CTYPE, MODEL> {
        val emptyMessage: String
        val createModelLabel: String

        val modelSource: ItemFilter<MODEL>
        val adapterFactory: DeferredCall.Transform<CTYPE, SortedStore<MODEL>>
        val itemFactory: ItemInfo<MODEL>
        fun getPermissionMessage(projectUser: ProjectUser): PermissionGuard.PermissionCheck
    }

    private inner class ModelsSubscriber: LogOnErrorSubscriber<SortedStore<MODEL>>() {
        override fun onNext(t: SortedStore<MODEL>) {
            // Every model gets a row, with no filtering by kind, and capacity leaves one slot for
            // the create row. With 2 models and showCreateModelItem true, the view gets 3 rows,
            // with the create row last.
            val resultItems = t
                    .mapTo(ArrayList<AdapterItem<*>>(t.size +1), {AdapterItemImpl(it.id, it, callback.itemFactory, callback.modelSource)})

            // Trailing entry that lets the user create a new model
            if (showCreateModelItem) {
                resultItems.add(AdapterItemImpl(CREATE_MODEL_ID, callback.createModelLabel, stringKeyType))
            }
            view.showItems(resultItems)
        }

        /**
         * A sort failure replaces the list with an empty one and shows emptyMessage. An empty
         * store on success does not show that message.
         */
        override fun onError(t: Throwable?) = showEmpty()
    }

    companion object {
        const val SPAN_SIZE = 8
        private val CREATE_MODEL_ID = "${ModelListPresenter::class.qualifiedName}.create_model_ai_id"
        /**
         * Public item info for plain string rows such as the create row.
         */
        val stringKeyType = ItemInfoImpl(AppExecutors.shared(), String::class.java)
    }
}
