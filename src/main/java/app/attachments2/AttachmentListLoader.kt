package app.attachments2

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoadEventSource
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import kotlin.collections.listOfNotNull
import net.cydalio.app.ui.lib.LazyQuerySource
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.AttachmentDao
import net.cydalio.models.Attachment
import rx.Scheduler

/**
 * Gets Attachments from the database and passes them onto its [AttachmentListener]
 */
class AttachmentListLoader(
  private val projectId: UUID,
  private val attachmentDao: AttachmentDao,
  private val userId: Long,
  private val eventBus: EventBus,
  private val extraEventListener: LoadEventSource? = null,
  private val loadOnScheduler: ExecutorScheduler,
  private val observeOnScheduler: Scheduler,
  private val listenerWr: WeakReference<AttachmentListener>,
  private val callbackWr: WeakReference<Callback>
) : ControllerBoundScreen<List<Attachment>>() {

  /**
   * Read on every query run, so the team filter can change between reloads.
   */
  interface Callback {
    fun isPersonalTeamSelected(): Boolean
  }

  /**
   * Clearing is reported to the listener as a new load starting.
   */
  override fun clear() {
    listenerWr.get()?.onLoadStarted()
  }

  /**
   * The query is built lazily, so isPersonalTeamSelected and the DAO lookup run each time the loader runs, not
   * once at creation.
   */
  protected override fun createController(): LoaderController {
    val metadata = attachmentDao.buildMetadataForActiveMediaQuery()
    val query = LazyQuerySource {
      // If the callback has been collected, the query falls back to all users' media.
      val isPersonalTeamSelected = callbackWr.get()?.isPersonalTeamSelected() ?: false
      attachmentDao.findActiveMediaIn(projectId, isPersonalTeamSelected, userId)
    }
    // listOfNotNull drops a missing extra event source, so only the event bus and metadata trigger
    // reloads.
    return LoaderFactory.createController(
      dataLoader = query,
      loaderListener = this,
      eventListeners = QueryListenerFactory.buildListeners(
        queryMetadata = metadata,
        projectId = projectId,
        eventBus = eventBus,
        extraListeners = listOfNotNull(extraEventListener)),
      subscribeOnScheduler = loadOnScheduler,
      observeOnScheduler = observeOnScheduler
    )
  }

  override fun onNext(t: List<Attachment>) {
    // Results are dropped without error once the listener has been collected.
    listenerWr.get()?.onAttachmentsLoaded(t)
  }

  override fun onError(throwable: Throwable) {
    listenerWr.get()?.onLoadError(throwable)
  }

}
