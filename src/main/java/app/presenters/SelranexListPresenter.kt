package app.presenters

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.callbacks.FatSelranexActionListener
import app.callbacks.SelranexAttachmentListener
import app.fields.SelranexActionHeader
import app.fields.SelranexActionViewModel
import app.listitems.SelranexActionItemBuilder
import app.presenter.BasePresenter
import app.presenter.View2 as BaseView
import net.cydalio.app.lib.AppContext
import net.cydalio.models.SelranexAttachment
import net.cydalio.models.lib.FatSelranexAction
import org.joda.time.format.DateTimeFormatter
import rx.Observable
import rx.subjects.PublishSubject
import java.util.UUID

class SelranexListPresenter(appContext: AppContext,
                             view: SelranexListPresenter.SelranexListView,
                             pmDateTimeFormatter: DateTimeFormatter) :
        BasePresenter<SelranexListPresenter.SelranexListView>(view),
        FatSelranexActionListener.Infinite,
        SelranexAttachmentListener.Infinite {

    interface SelranexListView : BaseView {
        fun showItems(adapterItems: ArrayList<AdapterItem<*>>)
    }

    private val itemFactory = SelranexActionItemBuilder(appContext,
            actionItemType,
            headerItemType,
            attachmentItemType,
            pmDateTimeFormatter)

    private var attachmentsSubject = PublishSubject.create<List<SelranexAttachment>>()
    private var actionsSubject = PublishSubject.create<List<FatSelranexAction>>()

    init {
        // Buffering keeps bursts of list updates from overflowing the downstream combine instead
        // of dropping them.
        val fatSelranexActionsObservable = actionsSubject.onBackpressureBuffer()
        val selranexAttachmentsObservable = attachmentsSubject.onBackpressureBuffer()
        // combineLatest emits nothing until both subjects have emitted at least once, so the list
        // stays unchanged until both actions and attachments arrive; afterwards any new emission
        // rebuilds with the latest of the other.
        val combinedObservable =
                Observable.combineLatest(fatSelranexActionsObservable,
                        selranexAttachmentsObservable) { fatActions, attachments ->
                    Pair(fatActions, attachments)
                }
        // The subscription is made in init and its Subscription is not kept, so it lasts as long
        // as the subjects do.
        combinedObservable.subscribe { updateList(it) }
    }

    private fun updateList(selranexActionsAndAttachments: Pair<List<FatSelranexAction>, List<SelranexAttachment>>) {
        // Called without the flag used by the detail presenter, so the builder's default applies
        // here and no empty-state call follows.
        val items = itemFactory.buildItems(selranexActionsAndAttachments)
        view.showItems(items)
    }

    override fun onComplete() {
        // empty implementation
    }

    override fun onSelranexAttachmentsLoaded(selranexAttachments: List<SelranexAttachment>) {
        // PublishSubject does not replay, so lists pushed before the subscription in init would be
        // lost; init runs at construction, before any callback can arrive.
        attachmentsSubject.onNext(selranexAttachments)
    }

    override fun onFatSelranexActionsFetched(projectId: UUID) {
        // empty implementation
    }

    override fun onSelranexAttachmentsFetched(projectId: UUID) {
        // empty implementation
    }

    override fun onLoadingComplete() {
        // empty implementation
    }

    override fun onFatSelranexActionsLoaded(selranexActions: List<FatSelranexAction>) {
        // Each new actions list is paired with the most recent attachments list, or waits if none
        // has arrived yet.
        actionsSubject.onNext(selranexActions)
    }

    companion object {
        /**
         * Three view types are drawn from nextViewType at companion initialisation, so they differ
         * from one another and from other presenters' types.
         */
        val actionItemType = ItemInfoImpl(nextViewType(), SelranexActionViewModel::class.java)

        val headerItemType = ItemInfoImpl(nextViewType(), SelranexActionHeader::class.java)

        val attachmentItemType = ItemInfoImpl(nextViewType(), SelranexAttachment::class.java)
    }
}
