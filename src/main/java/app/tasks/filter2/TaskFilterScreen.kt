/*
 * Acts as the view for a task presenter and passes each set of filters it receives, along with the
 * user's role, to a TaskFilterStore. Lifecycle start and stop are forwarded to the presenter.
 */
package app.tasks.filter2

import app.compose.ui.LifecycleStartListener
import app.presenter.ExtendedView
import app.tasks.filter3.TaskFilterCallback
import app.tasks.filter3.TaskFilterStore
import app.tasks.ui.TaskListView
import app.tasks.ui.TaskPresenter
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.models.lib.ProjectUserRole

class TaskFilterScreen(
    fwSchedulers: RxSchedulers,
    analytics: AnalyticsTracker2,
    appContext: AppContext,
    callback: TaskFilterCallback
) : ExtendedView,
    TaskListView,
    LifecycleStartListener {
    /**
     * Must be set through setPresenter before onStart or onStop runs, or reading it throws.
     */
    private lateinit var presenter: TaskPresenter
    val interactor = TaskFilterStore(fwSchedulers, analytics, appContext, callback)

    /**
     * Does not touch the presenter, so it works even before one is set.
     */
    override fun applyTaskFilters(taskFilters: TaskFilters2, userRole: ProjectUserRole) {
        interactor.setFilters(taskFilters, userRole)
    }

    override fun onStop() {
        presenter.stop()
    }

    fun setPresenter(presenter: TaskPresenter) {
        this.presenter = presenter
    }

    override fun onStart() {
        presenter.start()
    }
}
