/*
 * Holds the current user's active projects as a sorted store and posts it on the event bus. A load
 * starts on a DefaultEvent when the held store is empty, on a NewDataTrigger that touches the
 * active-projects query tables, and on every ProjectSyncBatch. Each load cancels the previous one,
 * queries on the executor-backed scheduler, and is stored and posted by ProjectsSubscriber on the
 * main thread. A SyncReset cancels any load and falls back to the empty package without posting
 * it.
 */
package app.entitytags

import com.squareup.otto.Produce
import com.squareup.otto.Subscribe
import app.uptodate.SortedActiveFatProjectsPackage
import app.events.EventBus
import app.events.messages.DataTrigger
import app.events.messages.ProjectSyncBatch
import app.events.messages.SyncReset
import net.cydalio.app.lib.CurrentUserManager
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.collections.ArraySortedStore
import net.cydalio.collections.SortedStore
import net.cydalio.collections.emptyStore
import net.cydalio.db.daos.ProjectDao
import net.cydalio.models.lib.FatProject
import rx.Single
import rx.SingleSubscriber
import rx.Subscription
import app.rx.LogOnErrorSingleSubscriber
import app.rx.SubscriptionUtils
import app.schedulers.ExecutorScheduler
import app.events.screens.DefaultEvent
import java.util.concurrent.Executor

/**
 * Produces the active projects of the current user as a sorted store.
 */
class SortedProjectsProvider private constructor(
    private val eventBus: EventBus,
    private val projectDao: ProjectDao,
    private val fatProjectsEqualityDecider: SortedStore.EqualityDecider<FatProject>,
    private val currentUserManager: CurrentUserManager,
    private val fwSchedulers: RxSchedulers,
    executor: Executor
) {

    /**
     * Loads are subscribed on this scheduler, built from the injected executor, so the project
     * query runs off the main thread.
     */
    private val scheduler: ExecutorScheduler = ExecutorScheduler.FACTORY.create(executor)

    /**
     * Holds the load in flight so that a reload or a SyncReset can cancel it.
     */
    private var subscription: Subscription? = null
    /**
     * Returned by the producer; it starts as, and is reset to, an empty store.
     */
    private var projects: SortedActiveFatProjectsPackage = EMPTY_PACKAGE

    private fun reloadProjects() {
        // Cancels the previous load so that at most one result is delivered per reload.
        subscription?.unsubscribe()
        subscription = Single.create(ProjectsLoader())
            .subscribeOn(scheduler)
            .observeOn(fwSchedulers.mainThreadScheduler())
            .subscribe(ProjectsSubscriber())
    }

    /** Produce an up-to-date sorted projects package. */
    @Produce
    fun getUpToDateSortedActiveProjectsPackage(): SortedActiveFatProjectsPackage = projects

    @Subscribe
    fun onEvent(authenticatedScreenLaunched: DefaultEvent) {
        // Reloads only when nothing is held, so repeated launches reuse the list; an empty result
        // from the DAO, though, means that every such event loads again.
        if (projects.sortedActiveFatProjects.isEmpty()) {
            reloadProjects()
        }
    }

    @Subscribe
    fun onEvent(newDataTrigger: DataTrigger.NewDataTrigger) {
        // The table list is fetched from the DAO on each event and is not tied to any project id.
        if (newDataTrigger.anyTableMatches(projectDao.getTablesInvolvedInActiveFatProjectsQuery())) {
            reloadProjects()
        }
    }

    @Subscribe
    fun onEvent(projectsSyncStateChanged: ProjectSyncBatch) {
        // Every sync batch triggers a reload, whatever it contains.
        reloadProjects()
    }

    @Subscribe
    fun onEvent(userLoggedOut: SyncReset) {
        // Cancelling keeps a load started before the reset from storing its result afterwards. The
        // cleared package is not posted, so current listeners keep their last value until the next
        // post.
        subscription?.unsubscribe()
        projects = EMPTY_PACKAGE
    }

    private inner class ProjectsLoader : Single.OnSubscribe<SortedActiveFatProjectsPackage> {
        override fun call(subscriber: SingleSubscriber<in SortedActiveFatProjectsPackage>) {
            val user = currentUserManager.getUser()
            val userId = user?.id
            // With no user or user id, an empty list is used, which gives an empty sorted store.
            val items = if (userId == null) emptyList<FatProject>() else projectDao.findActiveFatProjects(userId)
            val sortedItems = ArraySortedStore.FACTORY.createFromCollection(
                items,
                fatProjectsEqualityDecider
            )
            // The result is dropped if the subscription was cancelled while the query ran.
            if (SubscriptionUtils.isSubscribed(subscriber)) {
                subscriber.onSuccess(SortedActiveFatProjectsPackage(sortedItems))
            }
        }
    }

    private inner class ProjectsSubscriber : LogOnErrorSingleSubscriber<SortedActiveFatProjectsPackage>() {
        /**
         * No project check is needed because the package is not project-scoped; the latest
         * delivered load always wins.
         */
        override fun onSuccess(value: SortedActiveFatProjectsPackage) {
            projects = value
            eventBus.post(projects)
        }
    }

    /**
     * The constructor is private, so create is the only way to build an instance, and it registers
     * the instance on the bus before returning it.
     */
    companion object Factory {

        fun create(
            eventBus: EventBus,
            projectDao: ProjectDao,
            projectsEqualityDecider: SortedStore.EqualityDecider<FatProject>,
            currentUserManager: CurrentUserManager,
            fwSchedulers: RxSchedulers,
            executor: Executor
        ): SortedProjectsProvider {
            val sortedProjectsProvider = SortedProjectsProvider(
                eventBus,
                projectDao,
                projectsEqualityDecider,
                currentUserManager,
                fwSchedulers,
                executor
            )
            eventBus.register(sortedProjectsProvider)
            return sortedProjectsProvider
        }

        /**
         * Starting value and reset value; being empty, it makes the next DefaultEvent trigger a
         * load.
         */
        private val EMPTY_PACKAGE =
            SortedActiveFatProjectsPackage(emptyStore())
    }
}
