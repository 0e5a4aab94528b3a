package app.data.loaders

import app.callbacks.MarkupListener
import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.AttachmentMarkupDao
import net.cydalio.db.daos.AttachmentsMultiHyperlinkMarkupDao
import net.cydalio.db.daos.BubbleMarkupDao
import net.cydalio.db.daos.FormSectionRecordInputValueMarkupDao
import net.cydalio.db.daos.RfiAttachmentMarkupDao
import net.cydalio.models.lib.MarkupEntity
import net.cydalio.models.lib.PhotoInfo
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Watches the active markups of a photo, read from the markup table of the photo's source.
 */
class PhotoMarkupsLoader(
    private val attachmentMarkupDao: AttachmentMarkupDao,
    private val attachmentMultiMarkupDao: AttachmentsMultiHyperlinkMarkupDao,
    private val formSectionRecordInputValueMarkupDao: FormSectionRecordInputValueMarkupDao,
    private val rfiAttachmentMarkupDao: RfiAttachmentMarkupDao,
    private val fileId: PhotoInfo,
    private val projectId: UUID,
    private val bubbleMarkupDao: BubbleMarkupDao,
    private val eventBus: EventBus,
    private val dbScheduler: ExecutorScheduler,
    private val failureHandler: Scheduler,
    private val callback: WeakReference<MarkupListener>
) : ControllerBoundScreen<List<MarkupEntity>>() {

    /**
     * Clearing is reported as a cancellation.
     */
    override fun clear() {
        callback.get()?.onCancel()
    }

    override fun createController(): LoaderController {
        val query = when (val photo = fileId) {
            is PhotoInfo.FromAttachment -> attachmentMarkupDao.buildQueryDataForActiveAttachmentMarkupEntityFor(photo.attachment.id)
            is PhotoInfo.FromMultiHyperlink -> attachmentMultiMarkupDao.buildQueryDataForActiveAttachmentsMultiHyperlinkMarkupsFor(photo.multiHyperlinkId, photo.attachment.id)
            is PhotoInfo.FromFormSectionRecordInputValue -> formSectionRecordInputValueMarkupDao.buildQueryDataForFormSectionRecordInputValueMarkupsFor(photo.fsrivId)
            is PhotoInfo.FromRfiAttachment -> rfiAttachmentMarkupDao.buildQueryDataForActiveRfiAttachmentMarkupsFor(photo.rfiAttachment.id)
            is PhotoInfo.FromBubble -> bubbleMarkupDao.buildQueryDataForActiveBubbleMarkupEntitiesFor(photo.bubble.id)
        }
        return LoaderFactory.createController(
            QueryListenerFactory.createListQuery(query),
            this,
            QueryListenerFactory.buildListeners(query, projectId, eventBus),
            dbScheduler,
            failureHandler
        )
    }

    override fun onNext(t: List<MarkupEntity>) {
        callback.get()?.onMarkupsLoaded(t)
    }

    override fun onCompleted() {
        callback.get()?.onComplete()
    }

    override fun onError(throwable: Throwable) {
        callback.get()?.onMarkupsError(throwable)
    }
}
