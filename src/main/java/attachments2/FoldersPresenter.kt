/*
 * Loads a project's active attachment folders for the current user and forwards results or errors
 * to a FoldersView held by weak reference. One query-data object from the DAO both creates the
 * list query and builds the event-bus listeners passed to the controller. Loading runs on
 * loadOnScheduler and results arrive on observeOnScheduler.
 */
package attachments2

import app.events.EventBus
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.db.daos.FolderDao
import net.cydalio.models.Folder

class FoldersPresenter(private val projectId: UUID,
                       private val folderDao: FolderDao,
                       private val eventBus: EventBus,
                       private val currentUserId: Long,
                       private val loadOnScheduler: ExecutorScheduler,
                       private val observeOnScheduler: rx.Scheduler,
                       private val listenerWr: WeakReference<FoldersView>)
    : ControllerBoundScreen<List<Folder>>() {

    /**
     * Tells the view to show its loading state; this does nothing if the view has been collected.
     */
    override fun clear() {
        listenerWr.get()?.onFoldersLoading()
    }

    override fun createController(): LoaderController {
        val queryData = folderDao.buildQueryDataForActiveAttachmentFoldersIn(currentUserId, projectId)
        val querySource = QueryFactory.createListQuery(queryData)

        val listeners = QueryFactory.buildListeners(queryMetadata = queryData,
                                                    projectId = projectId,
                                                    eventBus = eventBus)

        return LoaderFactory.createController(dataLoader = querySource,
                                              loaderListener = this,
                                              eventListeners = listeners,
                                              subscribeOnScheduler = loadOnScheduler,
                                              observeOnScheduler = observeOnScheduler)
    }

    /**
     * If the view has been collected, the folder list is dropped silently.
     */
    override fun onNext(t: List<Folder>) {
        listenerWr.get()?.onFoldersLoaded(t)
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onFoldersError(throwable)
    }
}
