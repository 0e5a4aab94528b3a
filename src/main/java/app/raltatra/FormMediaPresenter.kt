/*
 * Turns loaded attachment input values into a sorted list of FatMedia for the view.
 * onAttachmentsLoaded hands the raw list to SortJobRunner, which builds a sorted store on the
 * model-handling executor and delivers it on the main thread to AttachmentsSubscriber. That
 * subscriber maps each attachment to a FatMedia tagged with its input value id. A load failure
 * instead shows an empty list followed by the message from the ErrorMessageProvider.
 */
package app.raltatra

import app.raltatra.FormMediaPresenter.ErrorMessageProvider
import app.raltatra.FormMediaPresenter.FormMediaView
import app.listitems.AttachmentInputComparator
import app.listitems.PresenterKeyDeps
import app.presenter.BasePresenter
import app.presenter.View2
import app.rx.IgnoreErrorSubscriber
import app.schedulers.ExecutorScheduler
import java.util.UUID
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.collections.SortedStore
import net.cydalio.models.RemoteAndDeviceCreatable
import net.cydalio.models.lib.FatMedia
import net.cydalio.models.lib.RecordInputValue
import rx.Scheduler

class FormMediaPresenter constructor(view: FormMediaView, deps: PresenterKeyDeps, private val callback: ErrorMessageProvider) : BasePresenter<FormMediaView>(view), FormMediaListener {
    private val ioScheduler: ExecutorScheduler
    private val scheduler: Scheduler

    interface ErrorMessageProvider {
        fun getErrorMessage(): String
    }

    interface FormMediaView : View2 {
        fun showAttachments(attachments: List<FatMedia<RemoteAndDeviceCreatable<UUID>>>)
        fun showError(reason: String)
    }

    /**
     * Errors from the sort job are swallowed in onError, so a failed sort leaves the view as it
     * was.
     */
    private inner class AttachmentsSubscriber : IgnoreErrorSubscriber<SortedStore<RecordInputValue.Attachment>>() {
        override fun onNext(newData: SortedStore<RecordInputValue.Attachment>) {
            view.showAttachments(newData.map { attachment ->
                FatMedia(attachment.attachment, FatMedia.MediaOrigin.FromFormSectionRecordInputValue(attachment.recordInputValueId))
            })
        }

        override fun onError(throwable: Throwable?) {
        }
    }

    /**
     * Both equality checks always answer false, so only compare, through
     * AttachmentInputComparator, contributes to the result.
     */
    private class AttachmentDiffCallback : SortedStore.EqualityDecider<RecordInputValue.Attachment> {
        override fun isSameItem(item1: RecordInputValue.Attachment, item2: RecordInputValue.Attachment): Boolean {
            return false
        }

        override fun hasSameContent(item1: RecordInputValue.Attachment, item2: RecordInputValue.Attachment): Boolean {
            return false
        }

        override fun compare(o1: RecordInputValue.Attachment?, o2: RecordInputValue.Attachment?): Int {
            // A null on either side compares as equal (0) instead of reaching the comparator.
            return if (o1 == null || o2 == null) {
                0
            } else {
                AttachmentInputComparator.compareAttachments(o1, o2)
            }
        }
    }

    init {
        this.scheduler = deps.schedulers.mainThreadScheduler()
        // Sorting runs on the model-handling executor, and results are observed on the main thread
        // scheduler.
        this.ioScheduler = ExecutorScheduler.create(deps.executors.fwModelHandlingExecutorService)
    }

    override fun onAttachmentsLoaded(inputValues: List<RecordInputValue.Attachment>) {
        SortJobRunner.subscribeTransformed(DeferredCall(inputValues, FilteredStoreBuilder<RecordInputValue.Attachment>(AttachmentDiffCallback(), null)), this.ioScheduler, this.scheduler, AttachmentsSubscriber())
    }

    override fun onAttachmentsCleared() {
    }

    override fun onLoadFailed(throwable: Throwable) {
        // The empty list is shown first so that earlier attachments are removed before the error
        // message appears.
        view.showAttachments(emptyList())
        view.showError(this.callback.getErrorMessage())
    }
}
