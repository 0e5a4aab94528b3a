/*
 * Routes every search pattern, whether submitted or merely changed, to the current SearchLoader
 * and then raises a reload request through a shared SearchThrottle. createSearchPresenter must run
 * first to create the loader. Before that, patterns are dropped and only the reload request fires.
 */
package app.gardebex

import app.callbacks.IdSetListener
import app.data.loaders.SearchLoader
import app.presenter.Presenter
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.BaseListener
import net.cydalio.app.ui.lib.search.SearchQueryListener
import net.cydalio.db.daos.SearchableDao
import rx.Scheduler
import java.lang.ref.WeakReference

class SearchController<ID, DATA : SearchableDao.SearchData> : SearchQueryListener.SearchCallback {

    /**
     * Replaced on each createSearchPresenter call; earlier loaders are no longer updated.
     */
    private var searchPresenter: SearchLoader<ID, DATA>? = null
    private val searchThrottle = SearchThrottle()

    /**
     * Exposes a reload request so the controller can push listeners immediately after a pattern
     * change.
     */
    class SearchThrottle internal constructor() : BaseListener() {

        fun flush() {
            notifyReloadRequested()
        }
    }

    /**
     * The loader receives the pattern before the reload request goes out. A null pattern is passed
     * through unchanged.
     */
    private fun applySearchPattern(searchPattern: String?) {
        searchPresenter?.setSearchPattern(searchPattern)
        searchThrottle.flush()
    }

    override fun onSearchPatternSubmitted(searchPattern: String?) {
        applySearchPattern(searchPattern)
    }

    override fun onSearchPatternChanged(searchPattern: String?) {
        applySearchPattern(searchPattern)
    }

    fun createSearchPresenter(dao: SearchableDao<ID, DATA>, data: DATA,
                              dbScheduler: ExecutorScheduler, uiScheduler: Scheduler,
                              view: IdSetListener<ID>): Presenter.Listener {

        searchPresenter = SearchLoader(dao, data, dbScheduler,
                uiScheduler, searchThrottle, WeakReference(view))

        return searchPresenter!!
    }
}
