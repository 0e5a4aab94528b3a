package app.presenters

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.callbacks.FatSubmittalActionListener
import app.callbacks.FatSubmittalListener
import app.callbacks.SubmittalAttachmentListener
import app.fields.SubmittalActionHeader
import app.fields.SubmittalActionViewModel
import app.listitems.SubmittalActionItemBuilder
import app.presenter.BasePresenter
import app.presenter.View2 as BaseView
import net.cydalio.app.lib.AppContext
import net.cydalio.models.SubmittalAttachment
import net.cydalio.models.lib.FatSubmittal
import net.cydalio.models.lib.FatSubmittalAction
import org.joda.time.format.DateTimeFormatter
import rx.Observable
import rx.subjects.PublishSubject
import java.util.UUID

class SubmittalDetailPresenter(appContext: AppContext,
                               view: SubmittalDetailPresenter.SubmittalDetailView,
                               pmDateTimeFormatter: DateTimeFormatter) :
        BasePresenter<SubmittalDetailPresenter.SubmittalDetailView>(view),
        FatSubmittalListener.Only,
        FatSubmittalActionListener.Infinite,
        SubmittalAttachmentListener.Infinite {

    private val itemFactory = SubmittalActionItemBuilder(appContext,
            actionItemType,
            headerItemType,
            attachmentItemType,
            pmDateTimeFormatter)

    private var attachmentsSubject = PublishSubject.create<List<SubmittalAttachment>>()
    private var actionsSubject = PublishSubject.create<List<FatSubmittalAction>>()

    init {
        // Same pattern as the list presenter: both streams are buffered and no row is built until
        // each has emitted once.
        val fatSubmittalActionsObservable = actionsSubject.onBackpressureBuffer()
        val submittalAttachmentsObservable = attachmentsSubject.onBackpressureBuffer()
        val combinedObservable =
                Observable.combineLatest(fatSubmittalActionsObservable,
                        submittalAttachmentsObservable) { fatActions, attachments ->
                    Pair(fatActions, attachments)
                }
        // Every combined emission replaces the whole list on the view.
        combinedObservable.subscribe { updateList(it) }
    }

    private fun updateList(submittalActionsAndAttachments: Pair<List<FatSubmittalAction>, List<SubmittalAttachment>>) {
        // Passes true to the builder, unlike the list presenter; the item set depends on that
        // flag.
        val items = itemFactory.buildItems(submittalActionsAndAttachments, true)
        view.showItems(items)
        // showItems runs first even for an empty result, so the view gets the cleared list and
        // then the empty state.
        if (items.isEmpty()) {
            view.showNoItems()
        }
    }

    override fun onComplete() {
        // empty implementation
    }

    override fun onSubmittalLoading() {
        view.showLoading()
    }

    override fun onSubmittalAttachmentsLoaded(submittalAttachments: List<SubmittalAttachment>) {
        attachmentsSubject.onNext(submittalAttachments)
    }

    override fun onFatSubmittalActionsFetched(projectId: UUID) {
        // Shown on fetch before any data may be loaded; a later non-empty updateList replaces it
        // with items.
        view.showNoItems()
    }

    override fun onSubmittalAttachmentsFetched(projectId: UUID) {
        // empty implementation
    }

    override fun onError(throwable: Throwable) {
        // empty implementation
    }

    override fun onLoadingComplete() {
        // empty implementation
    }

    /**
     * Submittal details are shown directly and independently of the combined actions and
     * attachments stream.
     */
    override fun onFatSubmittalSelected(fatSubmittal: FatSubmittal) {
        view.showSubmittal(fatSubmittal)
    }

    override fun onFatSubmittalActionsLoaded(submittalActions: List<FatSubmittalAction>) {
        actionsSubject.onNext(submittalActions)
    }

    interface SubmittalDetailView : BaseView {
        fun showItems(adapterItems: ArrayList<AdapterItem<*>>)

        fun showNoItems()

        fun showLoading()

        fun showSubmittal(fatSubmittal: FatSubmittal)
    }

    companion object {
        val actionItemType = ItemInfoImpl(nextViewType(), SubmittalActionViewModel::class.java)

        val headerItemType = ItemInfoImpl(nextViewType(), SubmittalActionHeader::class.java)

        val attachmentItemType = ItemInfoImpl(nextViewType(), SubmittalAttachment::class.java)
    }
}
