/*
 * Shows an RFI's attachments. Each synced list is sorted on the model-handling executor, and the
 * sorted result is delivered to the view on the main thread. When attachments are reported as
 * fetched, the view is given an empty list followed by the text that the callback supplies.
 */
package app.presenters

import app.callbacks.RfiAttachmentListener
import app.listitems.PresenterKeyDeps
import app.listitems.RfiAttachmentComparator
import app.presenter.BasePresenter
import app.rx.IgnoreErrorSubscriber
import app.schedulers.ExecutorScheduler
import java.util.UUID
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.collections.SortedStore
import net.cydalio.models.RfiAttachment
import rx.Scheduler

class RfiAttachmentPresenter(
        view: View2,
        deps: PresenterKeyDeps,
        private val callback: Callback)
    : BasePresenter<RfiAttachmentPresenter.View2>(view), RfiAttachmentListener {
    interface View2 : app.presenter.View2 {
        fun showAttachments(attachments: List<RfiAttachment>)
        fun showError(reason: String)
    }

    interface Callback {
        fun getEmptyReason(): String
    }

    /**
     * SortJobRunner is given the model scheduler to run the sort and the main scheduler to deliver
     * the result to the subscriber.
     */
    private val mainThreadScheduler: Scheduler = deps.schedulers.mainThread()
    private val modelThreadScheduler = ExecutorScheduler.FACTORY.create(
            deps.executors.fwModelHandlingExecutorService)

    /**
     * Turns the sorted store into a plain list in sort order before handing it to the view. Errors
     * are dropped here.
     */
    private inner class AttachmentSubscriber : IgnoreErrorSubscriber<SortedStore<RfiAttachment>>() {
        override fun onNext(sortedStore: SortedStore<RfiAttachment>) {
            view.showAttachments(sortedStore.asIterable().toList())
        }

        override fun onError(throwable: Throwable?) {
        }
    }

    override fun onRfiAttachmentsSynced(rfiAttachments: List<RfiAttachment>) {
        // RfiAttachmentComparator decides the order. Each sync builds a new deferred job and a new
        // subscriber.
        val deferredCall = DeferredCall(rfiAttachments, FilteredStoreBuilder(RfiAttachmentComparator, null))
        SortJobRunner.run(deferredCall, modelThreadScheduler, mainThreadScheduler, AttachmentSubscriber())
    }

    override fun onRfiAttachmentsFetched(projectId: UUID) {
        // The list is cleared before the reason is shown, so no earlier attachments stay on screen
        // beside the empty reason.
        view.showAttachments(listOf())
        view.showError(callback.getEmptyReason())
    }

    override fun onRfiAttachmentsFailedToLoad(projectId: UUID) {

    }
}
