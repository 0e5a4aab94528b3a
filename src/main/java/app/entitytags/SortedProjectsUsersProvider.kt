/*
 * Holds the active project users of the current project as a sorted store and posts it on the
 * event bus. A ProjectIdEvent for a different project records the id, builds the table changes to
 * watch, clears the held package and starts a load. Reloads also follow NewDataTrigger events
 * matching those tables, and ProjectIdList or ProjectsUpdated events naming the current project.
 * Each reload cancels the previous one, queries on the executor-backed scheduler, and stores and
 * posts the result on the main thread. The producer gives the stored package to late registrants.
 */
package app.entitytags

import com.squareup.otto.Produce
import com.squareup.otto.Subscribe
import app.uptodate.ProjectsUsersPackage
import app.events.EventBus
import app.events.messages.DataTrigger
import app.events.messages.ProjectIdList
import app.events.messages.ProjectsUpdated
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.TableChange
import net.cydalio.collections.ArraySortedStore
import net.cydalio.collections.SortedStore
import net.cydalio.collections.emptyStore
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.models.lib.FatProjectUser
import rx.Single
import rx.SingleSubscriber
import rx.Subscription
import app.rx.LogOnErrorSingleSubscriber
import app.rx.SubscriptionUtils
import app.schedulers.ExecutorScheduler
import app.events.screens.ProjectIdEvent
import java.util.UUID
import java.util.concurrent.Executor

/**
 * Produces sorted projects-users for the project id provided.
 */
class SortedProjectsUsersProvider private constructor(
    private val eventBus: EventBus,
    private val projectUserDao: ProjectUserDao,
    private val fatProjectUserEqualityDecider: SortedStore.EqualityDecider<FatProjectUser>,
    private val fwSchedulers: RxSchedulers,
    executor: Executor
) {

    /**
     * Loads are subscribed on this scheduler, built from the injected executor, so the DAO query
     * runs off the main thread.
     */
    private val scheduler: ExecutorScheduler = ExecutorScheduler.FACTORY.create(executor)

    /**
     * Stays null until the first ProjectIdEvent; while it is null, reloads do nothing after
     * cancelling.
     */
    private var projectId: UUID? = null
    private var subscription: Subscription? = null
    /**
     * Table changes paired with the current project id, matched against NewDataTrigger events.
     */
    private var rows: List<TableChange> = emptyList()

    private var projectsUsers: ProjectsUsersPackage = EMPTY_PACKAGE

    private fun reloadProjectsUsers() {
        // Cancelling comes before the null check, so the previous load is stopped even when no
        // project is set.
        subscription?.unsubscribe()
        projectId?.let {
            subscription =
                Single.create(ProjectsUsersLoader(it))
                    .subscribeOn(scheduler)
                    .observeOn(fwSchedulers.mainThreadScheduler())
                    .subscribe(ProjectsUsersSubscriber())
        }
    }

    /** Produce a sorted projects-users of the project id in question */
    @Produce
    fun getUpToDateSortedProjectsUsersPackage(): ProjectsUsersPackage = projectsUsers

    @Subscribe
    fun onEvent(projectRelatedScreenLaunched: ProjectIdEvent) {
        val projectId = projectRelatedScreenLaunched.projectId
        // An event for the project already held is ignored, so there is no reload and no reset.
        if (projectId != this.projectId) {
            this.projectId = projectId

            val tables: MutableList<TableChange> = mutableListOf()
            projectUserDao.getTablesInvolvedInFatProjectsUsersQuery().forEach {
                tables.add(TableChange(it, projectId))
            }
            this.rows = tables

            // The cleared package is stored but not posted, so current listeners keep the previous
            // project's users until the new load is posted.
            projectsUsers = EMPTY_PACKAGE
            reloadProjectsUsers()
        }
    }

    @Subscribe
    fun onEvent(newDataTrigger: DataTrigger.NewDataTrigger) {
        if (newDataTrigger.containsAnyIdentifier(rows)) {
            reloadProjectsUsers()
        }
    }

    @Subscribe
    fun onEvent(event: ProjectIdList) {
        // The possibly null current id is passed through, so these checks still run before any
        // project is set.
        if (event.containsProjectId(projectId)) {
            reloadProjectsUsers()
        }
    }

    @Subscribe
    fun onEvent(event: ProjectsUpdated) {
        if (event.containsProjectId(projectId)) {
            reloadProjectsUsers()
        }
    }

    /**
     * Captures the project id at creation, so a project switch during a query does not change
     * which project is loaded.
     */
    private inner class ProjectsUsersLoader(
        private val projectId: UUID
    ) : Single.OnSubscribe<ProjectsUsersPackage> {

        override fun call(subscriber: SingleSubscriber<in ProjectsUsersPackage>) {
            val sortedProjectsUsers =
                ArraySortedStore.FACTORY.createFromCollection(
                    projectUserDao.findAllActiveFatProjectsUsersIn(projectId),
                    fatProjectUserEqualityDecider
                )
            // The result is dropped if the subscription was cancelled while the query ran.
            if (SubscriptionUtils.isSubscribed(subscriber)) {
                subscriber.onSuccess(ProjectsUsersPackage(projectId, sortedProjectsUsers))
            }
        }
    }

    /**
     * The package's project id is not compared with the current one here; the cancellation in
     * reloadProjectsUsers is what stops an older load from being stored.
     */
    private inner class ProjectsUsersSubscriber :
        LogOnErrorSingleSubscriber<ProjectsUsersPackage>() {
        override fun onSuccess(value: ProjectsUsersPackage) {
            projectsUsers = value
            eventBus.post(projectsUsers)
        }
    }

    /**
     * The constructor is private, so create is the only way to build an instance, and it registers
     * the instance on the bus before returning it.
     */
    companion object Factory {

        fun create(
            eventBus: EventBus,
            projectUserDao: ProjectUserDao,
            projectUserEqualityDecider: SortedStore.EqualityDecider<FatProjectUser>,
            fwSchedulers: RxSchedulers,
            executor: Executor
        ): SortedProjectsUsersProvider {
            val sortedProjectsUsersProvider =
                SortedProjectsUsersProvider(
                    eventBus,
                    projectUserDao,
                    projectUserEqualityDecider,
                    fwSchedulers,
                    executor
                )
            eventBus.register(sortedProjectsUsersProvider)
            return sortedProjectsUsersProvider
        }

        /**
         * Starting and cleared value, with a null project id and an empty store.
         */
        private val EMPTY_PACKAGE =
            ProjectsUsersPackage(null, emptyStore())
    }
}
