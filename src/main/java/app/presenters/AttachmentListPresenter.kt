/*
 * Turns loaded detailed attachment links into the rows an attachment list view shows, and passes
 * plan, permission and error events on to that view. Loaded links are filtered and sorted by
 * SortJobRunner on the model-handling executor. AttachmentsSubscriber then maps photo,
 * photo-sphere and video entries to adapter rows and appends a count row. Loader failures and sort
 * failures both go through showError, which clears the list before the message appears.
 * AttachmentListCallback supplies the error, missing-floorplan and count texts.
 */
package app.presenters

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.callbacks.DetailedAttachmentListener
import app.filter.list.AdapterItemImpl
import app.listitems.PresenterKeyDeps
import app.markup2.PermissionGuard
import app.plans2.PlanListener
import app.presenter.BasePresenter
import app.presenter.View2
import app.projectuser.UserActionListener
import app.rx.LogOnErrorSubscriber
import app.schedulers.ExecutorScheduler
import forms.AttachmentOperations
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.collections.SortedStore
import net.cydalio.collections.emptyStore
import net.cydalio.logger.Lumber
import net.cydalio.models.Attachment
import net.cydalio.models.ProjectUser
import net.cydalio.models.lib.DetailedAttachmentMultiHyperlink
import net.cydalio.models.lib.FloorplanInfo
import net.cydalio.models.lib.Plan
import java.util.UUID

class AttachmentListPresenter(view: AttachmentListView,
                              private val deps: PresenterKeyDeps,
                              private val attachmentsEngineer: AttachmentOperations,
                              private val callback: AttachmentListCallback):
        BasePresenter<AttachmentListPresenter.AttachmentListView>(view), UserActionListener,
        PlanListener, DetailedAttachmentListener {

    /**
     * Sort jobs are given this scheduler for the filtering and sorting work, and the main-thread
     * scheduler from deps for delivering the result.
     */
    private val executor = ExecutorScheduler.FACTORY.create(deps.executors().fwModelHandlingExecutorService)

    private fun showAttachments(adapterItems: List<AdapterItem<*>>, sortedAttachments: SortedStore<DetailedAttachmentMultiHyperlink>) {
        view.showAttachments(adapterItems, sortedAttachments)
    }

    /**
     * Clears the list first so rows from an earlier load do not stay beside the message. A null
     * throwable still gets a message from the callback, but it is not logged.
     */
    private fun showError(throwable: Throwable?) {
        showAttachments(emptyList(), emptyStore())
        view.showError(callback.getErrorMessage(throwable))

        throwable?.let { Lumber.d(it) }
    }

    override fun onDetailedAttachmentsError(throwable: Throwable) = showError(throwable)

    /**
     * The floorplan id is not used, and unlike showError this leaves the current list on screen.
     */
    override fun onPlanMissing(floorplanId: UUID) = view.showError(callback.noFloorplanMessage)

    override fun onComplete() {
        // NO-OP
    }

    /**
     * Each load starts a new job with a fresh AttachmentsSubscriber. The builder takes the
     * equality and operation deciders for detailed attachment links from deps, and DeferredCall
     * pairs it with the raw list.
     */
    override fun onDetailedAttachmentsLoaded(attachments: List<DetailedAttachmentMultiHyperlink>) {
        val filterBuilder = FilteredStoreBuilder(deps.sortedStoreEqualityDeciderProvider.detailedAttachmentLinks, deps.opDecidersProvider.detailedAttachmentLinkDecider())
        SortJobRunner.execute(DeferredCall(attachments, filterBuilder), executor, deps.schedulers().mainThread(), AttachmentsSubscriber())
    }

    override fun onProjectUserChanged(projectUser: ProjectUser) {
        view.showPermission(attachmentsEngineer.toPermission(projectUser.role))
    }

    override fun onPlanLoaded(plan: Plan) = view.showFloorplanInfo(plan.floorplanInfo)

    private inner class AttachmentsSubscriber: LogOnErrorSubscriber<SortedStore<DetailedAttachmentMultiHyperlink>>() {
        override fun onNext(t: SortedStore<DetailedAttachmentMultiHyperlink>) {
            // Capacity is size plus one to leave room for the count row. Kinds other than PHOTO,
            // PHOTO_SPHERE and VIDEO map to null and are dropped. Each kept row uses the
            // attachment's UUID as its id, a per-kind key and the multi-hyperlink matcher.
            val resultItems = t
                    .mapNotNullTo(ArrayList<AdapterItem<*>>(t.size + 1), {
                        when (it.kind) {
                            Attachment.Kind.PHOTO -> AdapterItemImpl(AdapterItem.ItemId.UuidId(it.id), it, photoLinksKey, deps.matchersProvider.multiHyperlinkFilter())
                            Attachment.Kind.PHOTO_SPHERE -> AdapterItemImpl(AdapterItem.ItemId.UuidId(it.id), it, videoLinksKey, deps.matchersProvider.multiHyperlinkFilter())
                            Attachment.Kind.VIDEO -> AdapterItemImpl(AdapterItem.ItemId.UuidId(it.id), it, linksKey, deps.matchersProvider.multiHyperlinkFilter())
                            else -> null
                        }
                    })

            // The count row is added only when some row was kept, and it counts the whole store,
            // dropped kinds included. For example, 3 photos plus 1 entry of another kind give 3
            // rows and then a row with getCountMessage(4). A store with none of the three kinds
            // gives an empty list.
            if (resultItems.size > 0) {
                resultItems.add(AdapterItemImpl(ATTACHMENT_COUNT_ID, callback.getCountMessage(t.size), countKeyType))
            }

            showAttachments(resultItems, t)
        }

        override fun onError(t: Throwable?) = showError(t)
    }

    interface AttachmentListView: View2 {

        fun showError(reason: String)
        fun showAttachments(adapterItems: List<AdapterItem<*>>, sortedAttachments: SortedStore<DetailedAttachmentMultiHyperlink>)
        fun showPermission(permission: PermissionGuard.PermissionCheck)

        /**
         * Empty default, so views that show no floorplan details need not override it.
         */
        fun showFloorplanInfo(floorplanInfo: FloorplanInfo) {
            // NO-OP
        }
    }

    interface AttachmentListCallback {
        val noFloorplanMessage: String
        fun getErrorMessage(throwable: Throwable?): String
        fun getCountMessage(count: Int): String
    }

    companion object {
        const val SPAN_SIZE: Int = 8
        /**
         * A fixed string id, the same on every load, kept apart from the UUID ids given to
         * attachment rows.
         */
        private val ATTACHMENT_COUNT_ID = "${AttachmentListPresenter::class.qualifiedName}.attachment_count_ai_id"
        private val ATTACHMENT_LINKS_KEY = ItemInfoImpl<DetailedAttachmentMultiHyperlink>(AppExecutors.shared(), DetailedAttachmentMultiHyperlink::class.java)
        private val PHOTO_LINKS_KEY = ItemInfoImpl<DetailedAttachmentMultiHyperlink>(AppExecutors.shared(), DetailedAttachmentMultiHyperlink::class.java)
        private val VIDEO_LINKS_KEY = ItemInfoImpl<DetailedAttachmentMultiHyperlink>(AppExecutors.shared(), DetailedAttachmentMultiHyperlink::class.java)
        private val COUNT_KEY_TYPE = ItemInfoImpl<String>(AppExecutors.shared(), String::class.java)

        val linksKey: ItemInfoImpl<DetailedAttachmentMultiHyperlink>
            get() = VIDEO_LINKS_KEY
        val photoLinksKey: ItemInfoImpl<DetailedAttachmentMultiHyperlink>
            get() = ATTACHMENT_LINKS_KEY
        val videoLinksKey: ItemInfoImpl<DetailedAttachmentMultiHyperlink>
            get() = PHOTO_LINKS_KEY
        val countKeyType: ItemInfoImpl<String>
            get() = COUNT_KEY_TYPE
    }
}
