package app.presenters

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.callbacks.FatSelranexActionListener
import app.callbacks.FatSelranexListener
import app.callbacks.SelranexAttachmentListener
import app.fields.SelranexActionHeader
import app.fields.SelranexActionViewModel
import app.listitems.SelranexActionItemBuilder
import app.presenter.BasePresenter
import app.presenter.View2 as BaseView
import net.cydalio.app.lib.AppContext
import net.cydalio.models.SelranexAttachment
import net.cydalio.models.lib.FatSelranex
import net.cydalio.models.lib.FatSelranexAction
import org.joda.time.format.DateTimeFormatter
import rx.Observable
import rx.subjects.PublishSubject
import java.util.UUID

class SelranexDetailPresenter(appContext: AppContext,
                               view: SelranexDetailPresenter.SelranexDetailView,
                               pmDateTimeFormatter: DateTimeFormatter) :
        BasePresenter<SelranexDetailPresenter.SelranexDetailView>(view),
        FatSelranexListener.Only,
        FatSelranexActionListener.Infinite,
        SelranexAttachmentListener.Infinite {

    private val itemFactory = SelranexActionItemBuilder(appContext,
            actionItemType,
            headerItemType,
            attachmentItemType,
            pmDateTimeFormatter)

    private var attachmentsSubject = PublishSubject.create<List<SelranexAttachment>>()
    private var actionsSubject = PublishSubject.create<List<FatSelranexAction>>()

    init {
        // Same pattern as the list presenter: both streams are buffered and no row is built until
        // each has emitted once.
        val fatSelranexActionsObservable = actionsSubject.onBackpressureBuffer()
        val selranexAttachmentsObservable = attachmentsSubject.onBackpressureBuffer()
        val combinedObservable =
                Observable.combineLatest(fatSelranexActionsObservable,
                        selranexAttachmentsObservable) { fatActions, attachments ->
                    Pair(fatActions, attachments)
                }
        // Every combined emission replaces the whole list on the view.
        combinedObservable.subscribe { updateList(it) }
    }

    private fun updateList(selranexActionsAndAttachments: Pair<List<FatSelranexAction>, List<SelranexAttachment>>) {
        // Passes true to the builder, unlike the list presenter; the item set depends on that
        // flag.
        val items = itemFactory.buildItems(selranexActionsAndAttachments, true)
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

    override fun onSelranexLoading() {
        view.showLoading()
    }

    override fun onSelranexAttachmentsLoaded(selranexAttachments: List<SelranexAttachment>) {
        attachmentsSubject.onNext(selranexAttachments)
    }

    override fun onFatSelranexActionsFetched(projectId: UUID) {
        // Shown on fetch before any data may be loaded; a later non-empty updateList replaces it
        // with items.
        view.showNoItems()
    }

    override fun onSelranexAttachmentsFetched(projectId: UUID) {
        // empty implementation
    }

    override fun onError(throwable: Throwable) {
        // empty implementation
    }

    override fun onLoadingComplete() {
        // empty implementation
    }

    /**
     * Selranex details are shown directly and independently of the combined actions and
     * attachments stream.
     */
    override fun onFatSelranexSelected(fatSelranex: FatSelranex) {
        view.showSelranex(fatSelranex)
    }

    override fun onFatSelranexActionsLoaded(selranexActions: List<FatSelranexAction>) {
        actionsSubject.onNext(selranexActions)
    }

    interface SelranexDetailView : BaseView {
        fun showItems(adapterItems: ArrayList<AdapterItem<*>>)

        fun showNoItems()

        fun showLoading()

        fun showSelranex(fatSelranex: FatSelranex)
    }

    companion object {
        val actionItemType = ItemInfoImpl(nextViewType(), SelranexActionViewModel::class.java)

        val headerItemType = ItemInfoImpl(nextViewType(), SelranexActionHeader::class.java)

        val attachmentItemType = ItemInfoImpl(nextViewType(), SelranexAttachment::class.java)
    }
}
