package app.data.loaders

import app.callbacks.IdSetListener
import app.listitems.ControllerBoundScreen
import app.loader.DataLoader
import app.loader.LoadEventSource
import app.loader.LoadResult
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.db.daos.SearchableDao
import rx.Scheduler
import java.lang.ref.WeakReference

/**
 * Loads the ids of the entities matching the current search pattern; the search throttle asks for
 * a reload after each pattern change. Results go to a listener held only weakly.
 */
class SearchLoader<ID, DATA : SearchableDao.SearchData>(
    private val searchableDao: SearchableDao<ID, DATA>,
    private val daoRequiredData: DATA,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val searchThrottle: LoadEventSource,
    private val listenerWr: WeakReference<IdSetListener<ID>>
) : ControllerBoundScreen<Set<ID>>() {

    @Volatile
    private var searchPattern: String = ""

    fun setSearchPattern(searchPattern: String?) {
        this.searchPattern = searchPattern.orEmpty()
    }

    override fun createController(): LoaderController {
        val loader = object : DataLoader<Set<ID>> {
            override fun loadNextPage() =
                LoadResult(searchableDao.findEntityMatchingPattern(searchPattern, daoRequiredData), false)

            override fun clearLoad() {}
        }
        return LoaderFactory.createControllerForListener(loader, this, searchThrottle, loadOnScheduler, observeOnScheduler)
    }

    override fun onNext(t: Set<ID>) {
        listenerWr.get()?.onIdsLoaded(t)
    }
}
