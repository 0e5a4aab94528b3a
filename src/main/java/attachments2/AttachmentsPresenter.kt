/*
 * Loads a project's active attachments for the current user and forwards each result or error to
 * an AttachmentsView. createController combines a lazy DAO query, DAO-built query metadata and
 * event-bus listeners into a LoaderController that loads on loadOnScheduler and delivers on
 * observeOnScheduler. The view and the hidden-files source are both held through weak references.
 * Once the view has been collected, callbacks are dropped. Once the hidden-files source has been
 * collected, hidden files are treated as not shown. clear tells the view to show its loading
 * state.
 */
package attachments2

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoadEventSource
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.LazyQuerySource
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.db.daos.AttachmentDao
import net.cydalio.models.Attachment

class AttachmentsPresenter(private val projectId: UUID,
                           private val attachmentDao: AttachmentDao,
                           private val eventBus: EventBus,
                           private val extraEventListener: LoadEventSource?,
                           private val currentUserId: Long,
                           private val loadOnScheduler: ExecutorScheduler,
                           private val observeOnScheduler: rx.Scheduler,
                           private val callbackWr: WeakReference<HiddenFilesSource>,
                           private val listenerWr: WeakReference<AttachmentsView>)
    : ControllerBoundScreen<List<Attachment>>() {

    override fun clear() {
        listenerWr.get()?.onLoading()
    }

    override fun createController(): LoaderController {
        // The hidden-files flag is read each time this lambda runs, not when the controller is
        // built; a collected source gives false.
        val querySource = LazyQuerySource<List<Attachment>> {
            attachmentDao.findActiveNonHiddenFilesIn(currentUserId,
                                                     projectId,
                                                     callbackWr.get()?.isShowingHiddenFiles() ?: false)
        }

        val metadata = attachmentDao.buildMetadataForActiveNonHiddenFilesIn()

        // An optional extra event source is wrapped in a one-element list; when it is null, null
        // is passed on.
        val listeners = QueryFactory.buildListeners(queryMetadata = metadata,
                                                    projectId = projectId,
                                                    eventBus = eventBus,
                                                    extraListeners = extraEventListener?.let(::listOf))

        return LoaderFactory.createController(dataLoader = querySource,
                                              loaderListener = this,
                                              eventListeners = listeners,
                                              subscribeOnScheduler = loadOnScheduler,
                                              observeOnScheduler = observeOnScheduler)
    }

    override fun onNext(t: List<Attachment>) {
        listenerWr.get()?.onAttachmentsLoaded(t)
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onAttachmentsError(throwable)
    }

    /**
     * Lets the owning screen decide whether the query includes hidden files.
     */
    interface HiddenFilesSource {
        fun isShowingHiddenFiles(): Boolean
    }
}
