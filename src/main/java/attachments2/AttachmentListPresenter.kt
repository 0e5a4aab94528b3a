/*
 * Turns loaded attachments into rows for a list screen. onAttachmentsLoaded builds a filtered,
 * sorted store on the model-handling executor, and AttachmentsObserver receives it on the main
 * thread, puts one header row first and then adds one row per attachment. Assigning adapterItems
 * runs the delegate's callback, which hands the list to the view. Errors first replace the rows
 * with an empty list and then show an error. Project user changes go straight to the view as a
 * role.
 */
package attachments2

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.filter.list.AdapterItemImpl
import app.listitems.PresenterKeyDeps
import app.observable.ObservableFactory
import app.presenter.BasePresenter
import app.presenter.View2
import app.presenters.ClassTagProvider
import app.projectuser.UserActionListener
import app.rx.LogOnErrorSubscriber
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.collections.SortedStore
import net.cydalio.models.Attachment
import net.cydalio.models.ProjectUser
import net.cydalio.models.lib.ProjectUserRole

class AttachmentListPresenter(view: AttachmentListView,
                              private val deps: PresenterKeyDeps,
                              private val callback: AttachmentListKeys)
    : BasePresenter<AttachmentListPresenter.AttachmentListView>(view), AttachmentsView, UserActionListener {

    companion object {
        /**
         * Attachment rows carry attachmentKey and the single header row carries stringKey; both
         * are built once and shared by every list.
         */
        private val attachmentKey = ItemInfoImpl(ClassTagProvider.classTag<Attachment> (), Attachment::class.java)
        private val stringKey = ItemInfoImpl(ClassTagProvider.classTag<String> (), String::class.java)
        /**
         * Fixed id for the header row, taken from the class's qualified name, so it is the same in
         * every rebuilt list.
         */
        private val updateAttachmentTag = AttachmentListPresenter::class.qualifiedName + ".update_attachment_ai_id"

        fun getAttachmentKeyModel() = attachmentKey
        fun getStringKeyModel() = stringKey
    }

    interface AttachmentListView: View2 {
        fun showUserRole(projectUserRole: ProjectUserRole)
        fun showItems(adapterItems: List<AdapterItem<*>>)
        fun showError(error: String)
    }

    interface AttachmentListKeys {
        val stringTag: String
        val attachmentTag: String
    }

    /**
     * Sorting and filtering of loaded attachments run on this executor-backed scheduler, away from
     * the main thread.
     */
    private val loadOnScheduler = ExecutorScheduler.create(deps.executors.fwModelHandlingExecutorService)

    /**
     * The lambda given to ObservableFactory.create calls pushAdapterItems, so the view is updated
     * by assigning this property rather than by calling the view directly.
     */
    private var adapterItems: List<AdapterItem<*>> by ObservableFactory.create(emptyList()) {
        pushAdapterItems()
    }

    private inner class AttachmentsObserver : LogOnErrorSubscriber<SortedStore<Attachment>>() {

        override fun onError(e: Throwable?) {
            showError()
        }

        override fun onNext(t: SortedStore<Attachment>) {
            // Holds the header row followed by the attachment rows in store order.
            val items = ArrayList<AdapterItem<*>>(t.size)
            // The header row uses the fixed tag as its id and callback.attachmentTag as its
            // content.
            items.add(AdapterItemImpl(
                    updateAttachmentTag,
                    callback.attachmentTag,
                    getStringKeyModel()))

            for (attachment in t) {
                items.add(AdapterItemImpl(
                        attachment.id,
                        attachment,
                        getAttachmentKeyModel(),
                        deps.matchersProvider.attachmentFilter()))
            }
            // This runs on the main thread, so the delegate's push to the view happens there too.
            adapterItems = items
        }
    }

    override fun onLoading() {}

    override fun onAttachmentsLoaded(attachments: List<Attachment>) {
        // Pairs the raw list with a store builder that uses the injected equality and operation
        // deciders.
        val deferredCall = DeferredCall(attachments,
                                        FilteredStoreBuilder(equalityDecider = deps.sortedStoreEqualityDeciderProvider.attachments,
                                                             opDecider = deps.opDecidersProvider.attachmentDecider()))

        // Subscribes on loadOnScheduler and delivers on the main thread, so onNext may touch the
        // view.
        SortJobRunner.run(transformer = deferredCall,
                          subscribeOn = loadOnScheduler,
                          observeOn = deps.schedulers.mainThread(),
                          subscriber = AttachmentsObserver())
    }

    override fun onAttachmentsError(throwable: Throwable) {
        showError()
    }

    override fun onProjectUserChanged(projectUser: ProjectUser) {
        view.showUserRole(projectUser.role)
    }

    private fun pushAdapterItems() {
        view.showItems(adapterItems)
    }

    /**
     * The rows are cleared before the error is shown, so the view gets an empty list and then
     * callback.stringTag as the error text.
     */
    private fun showError() {
        // Empty Items
        adapterItems = emptyList()
        view.showError(error = callback.stringTag)
    }
}
