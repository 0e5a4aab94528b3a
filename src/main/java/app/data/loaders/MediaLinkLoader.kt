package app.data.loaders

import app.callbacks.MediaLinkListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.LazyQuerySource
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.AttachmentDao
import net.cydalio.db.daos.BubbleDao
import net.cydalio.db.daos.RfiAttachmentDao
import net.cydalio.models.lib.MediaLink
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Watches what a photo is linked to. The file id is the photo's id in its own table (form record
 * input value, multi-hyperlink, RFI attachment or bubble), so each link query is tried in turn and
 * the first match is reported; a photo with no link reports null.
 */
class MediaLinkLoader(
    private val fileId: UUID,
    private val projectId: UUID,
    private val attachmentDao: AttachmentDao,
    private val bubbleDao: BubbleDao,
    private val rfiAttachmentDao: RfiAttachmentDao,
    private val eventBus: EventBus,
    private val dbScheduler: ExecutorScheduler,
    private val failureHandler: Scheduler,
    private val callback: WeakReference<MediaLinkListener>
) : ControllerBoundScreen<MediaLink?>() {

    override fun createController(): LoaderController {
        val queries = listOf(
            attachmentDao.buildQueryDatumToFindMediaLinkToFormForAttachmentRecordInputValue(fileId),
            attachmentDao.buildQueryDatumToFindMediaLinkToFloorplanForAttachment(fileId),
            rfiAttachmentDao.buildQueryDatumToFindMediaLinkToPlanForRfiAttachment(fileId),
            bubbleDao.buildQueryDatumToFindMediaLinkToTaskForBubble(fileId),
        )
        // A change in any of the link tables reloads the lookup.
        return LoaderFactory.createController(
            LazyQuerySource<MediaLink?> { queries.firstNotNullOfOrNull { it.query() } },
            this,
            queries.flatMap { QueryListenerFactory.buildListeners(it, projectId, eventBus) },
            dbScheduler,
            failureHandler
        )
    }

    override fun onNext(t: MediaLink?) {
        callback.get()?.onMediaLinkLoaded(t)
    }

    override fun onError(throwable: Throwable) {
        callback.get()?.onMediaLinkError(throwable)
    }
}
