package app.presenters

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.callbacks.FatSubmittalActionListener
import app.callbacks.SubmittalAttachmentListener
import app.fields.SubmittalActionHeader
import app.fields.SubmittalActionViewModel
import app.listitems.SubmittalActionItemBuilder
import app.presenter.BasePresenter
import app.presenter.View2 as BaseView
import net.cydalio.app.lib.AppContext
import net.cydalio.models.SubmittalAttachment
import net.cydalio.models.lib.FatSubmittalAction
import org.joda.time.format.DateTimeFormatter
import rx.Observable
import rx.subjects.PublishSubject
import java.util.UUID

class SubmittalListPresenter(appContext: AppContext,
                             view: SubmittalListPresenter.SubmittalListView,
                             pmDateTimeFormatter: DateTimeFormatter) :
        BasePresenter<SubmittalListPresenter.SubmittalListView>(view),
        FatSubmittalActionListener.Infinite,
        SubmittalAttachmentListener.Infinite {

    interface SubmittalListView : BaseView {
        fun showItems(adapterItems: ArrayList<AdapterItem<*>>)
    }

    private val itemFactory = SubmittalActionItemBuilder(appContext,
            actionItemType,
            headerItemType,
            attachmentItemType,
            pmDateTimeFormatter)

    private var attachmentsSubject = PublishSubject.create<List<SubmittalAttachment>>()
    private var actionsSubject = PublishSubject.create<List<FatSubmittalAction>>()

    init {
        // Buffering keeps bursts of list updates from overflowing the downstream combine instead
        // of dropping them.
        val fatSubmittalActionsObservable = actionsSubject.onBackpressureBuffer()
        val submittalAttachmentsObservable = attachmentsSubject.onBackpressureBuffer()
        // combineLatest emits nothing until both subjects have emitted at least once, so the list
        // stays unchanged until both actions and attachments arrive; afterwards any new emission
        // rebuilds with the latest of the other.
        val combinedObservable =
                Observable.combineLatest(fatSubmittalActionsObservable,
                        submittalAttachmentsObservable) { fatActions, attachments ->
                    Pair(fatActions, attachments)
                }
        // The subscription is made in init and its Subscription is not kept, so it lasts as long
        // as the subjects do.
        combinedObservable.subscribe { updateList(it) }
    }

    private fun updateList(submittalActionsAndAttachments: Pair<List<FatSubmittalAction>, List<SubmittalAttachment>>) {
        // Called without the flag used by the detail presenter, so the builder's default applies
        // here and no empty-state call follows.
        val items = itemFactory.buildItems(submittalActionsAndAttachments)
        view.showItems(items)
    }

    override fun onComplete() {
        // empty implementation
    }

    override fun onSubmittalAttachmentsLoaded(submittalAttachments: List<SubmittalAttachment>) {
        // PublishSubject does not replay, so lists pushed before the subscription in init would be
        // lost; init runs at construction, before any callback can arrive.
        attachmentsSubject.onNext(submittalAttachments)
    }

    override fun onFatSubmittalActionsFetched(projectId: UUID) {
        // empty implementation
    }

    override fun onSubmittalAttachmentsFetched(projectId: UUID) {
        // empty implementation
    }

    override fun onLoadingComplete() {
        // empty implementation
    }

    override fun onFatSubmittalActionsLoaded(submittalActions: List<FatSubmittalAction>) {
        // Each new actions list is paired with the most recent attachments list, or waits if none
        // has arrived yet.
        actionsSubject.onNext(submittalActions)
    }

    companion object {
        /**
         * Three view types are drawn from nextViewType at companion initialisation, so they differ
         * from one another and from other presenters' types.
         */
        val actionItemType = ItemInfoImpl(nextViewType(), SubmittalActionViewModel::class.java)

        val headerItemType = ItemInfoImpl(nextViewType(), SubmittalActionHeader::class.java)

        val attachmentItemType = ItemInfoImpl(nextViewType(), SubmittalAttachment::class.java)
    }
}
