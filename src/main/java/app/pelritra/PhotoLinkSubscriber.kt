/*
 * Loads the photo links tied to one file in a project and reports them to a weakly held
 * PhotoLinkListener. createController builds four query datas for form, plan, RFI and task links.
 * Any of them can fall back to an empty query when the attachment id, the current project user or
 * a dao result is missing. It registers listeners for each query on the event bus and hands a
 * lazily merged query to LoaderFactory with the given schedulers. onNext, onError and clear
 * forward to the listener only while it is still reachable.
 */
package app.pelritra

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoadEventSource
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.UUID
import net.cydalio.app.ui.lib.LazyQuerySource
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.models.FileInfo
import net.cydalio.app.ui.models.FileInfoImpl
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.ProjectUser
import net.cydalio.models.lib.PhotoLink
import rx.Scheduler
import text.DayCountConverter

class PhotoLinkSubscriber(
    private val daosProvider: DaosProvider,
    private val subscribeOn: ExecutorScheduler,
    private val projectId: UUID,
    private val fileInfo: FileInfoImpl,
    private val currentUserId: Long,
    private val eventBus: EventBus,
    private val observeOn: Scheduler,
    private val listenerWr: WeakReference<PhotoLinkListener>
) : ControllerBoundScreen<List<PhotoLink>>() {

    /**
     * Called to build the loader; it looks up the current user and builds all queries before any
     * of them runs.
     */
    override fun createController(): LoaderController {
        val instances = LinkedList<LoadEventSource>()
        val attachmentId = fileInfo.linkedAttachmentId
        val daos = daosProvider.bubbleDao
        val rfiAttachmentDao = daosProvider.rfiAttachmentDao
        val projectDao = daosProvider.projectDao
        val projectUserDao = daosProvider.projectUserDao
        val formSectionRecordInputValueDao = daosProvider.formSectionRecordInputValueDao
        val attachmentMultiHyperlinkDao = daosProvider.attachmentMultiHyperlinkDao
        val currentUserKey = ProjectUser.Id(projectId, currentUserId)
        // A null result means the user is not in this project; the form and task queries are then
        // empty.
        val currentUser = projectUserDao.findById(currentUserKey)
        // Needs both an attachment id and a current user; missing either gives an empty query.
        val formPhotosLinksQueryData =
            if (attachmentId != null && currentUser != null)
                formSectionRecordInputValueDao.buildQueryDataForFormPhotoLinksByAttachmentId(
                    attachmentId,
                    currentUser
                )
            else emptyQueryData()
        // Empty when there is no attachment id or when the dao returns null.
        val planPhotoLinksQueryData =
            if (attachmentId == null)
                emptyQueryData<PhotoLink>()
            else
                attachmentMultiHyperlinkDao.buildQueryDataForPlanPhotoLinksByAttachmentId(
                    attachmentId
                )
                    ?: emptyQueryData()
        // The project's own verified threshold is preferred, with the DayCountConverter default
        // otherwise; only the task query uses it.
        val verifiedThreshold = projectDao.findVerifiedAtThresholdForProject(projectId)
            ?: DayCountConverter.defaultThreshold()
        val taskPhotoLinksQueryData =
            if (currentUser != null) {
                if (attachmentId == null) {
                    // With no attachment, only a BUBBLE file can find task links, looked up by
                    // modelId. Any other source gives an empty query.
                    when (fileInfo.source) {
                        FileInfo.Source.BUBBLE ->
                        {
                            daos.buildQueryDataForTaskPhotoLinksById(
                                fileInfo.modelId,
                                currentUser,
                                verifiedThreshold
                            )
                        }
                        else -> emptyQueryData<PhotoLink>()
                    }
                } else
                {
                    daos.buildQueryDataForTaskPhotoLinksByAttachmentId(
                        attachmentId,
                        currentUser,
                        verifiedThreshold
                    )
                }
            } else emptyQueryData<PhotoLink>()
        // Same fallback as the plan query: no attachment id or a null dao result gives an empty
        // query.
        val rfiGridPhotoLinksQueryData =
            if (attachmentId == null)
                emptyQueryData()
            else
                rfiAttachmentDao.buildQueryDatumToFindPhotoLinkToRfiForAttachment(
                    attachmentId
                )
                    ?: emptyQueryData()
        // This order is the order of the merged list: form links first, then plan, RFI and task
        // links.
        val queryDatums =
            listOf(
                formPhotosLinksQueryData,
                planPhotoLinksQueryData,
                rfiGridPhotoLinksQueryData,
                taskPhotoLinksQueryData
            )
        // Listeners are created even for the empty placeholder queries, since every query data is
        // passed in.
        val listeners =
            queryDatums.flatMap { queryData ->
                QueryListenerFactory.createListeners(queryData, projectId, eventBus)
            }
        instances.addAll(listeners)
        // Runs every query lazily and merges all results into one list
        val querySource = LazyQuerySource {
            queryDatums
                .flatMap { datum -> datum.query() }
                .toCollection(LinkedList())
        }
        // This subscriber receives the merged results through onNext and onError.
        return LoaderFactory.createController(
            querySource,
            this,
            instances,
            subscribeOn,
            observeOn
        )
    }

    override fun onNext(t: List<PhotoLink>) {
        // If the listener has been collected, the loaded list is dropped without notice.
        listenerWr.get()?.onPhotoLinksLoaded(t)
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onFailure(throwable)
    }

    /**
     * Clearing is reported to the listener as a cancellation.
     */
    override fun clear() {
        listenerWr.get()?.onCancelled()
    }

    /**
     * Placeholder that yields no rows both in its initial list and when its query lambda runs.
     */
    private fun <T : Any> emptyQueryData(): QueryData<T> =
        QueryData(emptyList(), false, false) { emptyList() }
}
