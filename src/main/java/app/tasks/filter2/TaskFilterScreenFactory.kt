/*
 * Builds a TaskFilterScreen together with its presenter. createScreen first makes the screen from
 * parts of the app component, then creates a ProjectFilterPresenter whose view is that screen.
 * Three listeners are added to the presenter, loading task filters, the project user and team
 * events for the given project. Each listener holds the presenter only through a WeakReference.
 */
package app.tasks.filter2

import app.data.observer.TaskFiltersLoader
import app.project.presenters.ProjectUserLoader
import app.project.presenters.TeamsEventSubscriber
import app.project.presenters2.ProjectFilterPresenter
import app.tasks.filter3.TaskFilterCallback
import app.tasks.ui.TaskListView
import app.tasks.ui.TaskPresenter
import net.cydalio.app.core.AppComponent
import java.lang.ref.WeakReference
import java.util.UUID

object TaskFilterScreenFactory {

    /**
     * The presenter reads the app component's clock, and the listeners get their database store
     * and main-thread scheduler from its config.
     */
    private fun createPresenter(
        view: TaskListView,
        projectId: UUID, currentUserId: Long,
        appComponent: AppComponent
    ): TaskPresenter = ProjectFilterPresenter(
        appComponent.clock,
        view
    ).apply {
        // The weak reference keeps this loader from holding the presenter in memory by itself.
        addListener(
            TaskFiltersLoader(
                projectId, currentUserId,
                appComponent.daos, appComponent.logger,
                appComponent.config.dbStore(), appComponent.config.mainThreadScheduler(),
                WeakReference(this)
            )
        )
        addListener(
            ProjectUserLoader(
                projectId, currentUserId,
                appComponent.daos.projectUserDao, appComponent.logger,
                appComponent.config.dbStore(), appComponent.config.mainThreadScheduler(),
                WeakReference(this)
            )
        )
        // Unlike the two loaders, this subscriber takes only the project id and the logger, with
        // no user id or database access.
        addListener(TeamsEventSubscriber(projectId, appComponent.logger, WeakReference(this)))
    }

    fun createScreen(
        projectId: UUID, currentUserId: Long,
        appComponent: AppComponent, callback: TaskFilterCallback
    ): TaskFilterScreen = TaskFilterScreen(
        fwSchedulers = appComponent.config, appContext = appComponent.appContext,
        analytics = appComponent.analyticsTracker, callback = callback
    ).apply {
        // The presenter is set inside apply before the screen is returned, so the lateinit field
        // is always initialized for callers of createScreen.
        setPresenter(createPresenter(this, projectId, currentUserId, appComponent))
    }

}
