/*
 * Keeps the sorted active-task package for one user and project, rebuilds it off the main thread
 * and posts each result on the event bus. Bus events decide when to load. A project screen event
 * for a new user or project starts from an empty package and a full load. New data touching the
 * tasks query's tables, a changed minimum verified-at days value for the project, or a project
 * list naming the project each start another load. Each load runs LoadOnSubscribe on an
 * executor-backed scheduler, either as a full query or as a query for tasks changed since stored
 * timestamps merged into the previous store. SuccessSubscriber applies the result on the main
 * thread only if the load info it used is still current, then advances the timestamps so that
 * later loads are incremental.
 */
package app.tasks

import com.google.common.collect.Ordering
import com.squareup.otto.Produce
import com.squareup.otto.Subscribe
import eventpackages.ProjectsLoaded
import app.uptodate.TasksPackage
import app.events.EventBus
import app.events.messages.DataTrigger
import app.events.messages.ProjectIdList
import net.cydalio.app.lib.MostRecents
import net.cydalio.app.lib.OpDecider
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.app.lib.mergeCollection
import net.cydalio.collections.ArraySortedStore
import net.cydalio.collections.IdSortedStore
import net.cydalio.collections.SortedStore
import net.cydalio.collections.emptyStore
import net.cydalio.db.daos.ProjectDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.TaskDao
import net.cydalio.db.tables.TableName
import net.cydalio.models.lib.FatTask
import org.joda.time.DateTime
import rx.Single
import rx.SingleSubscriber
import rx.Subscription
import app.rx.LogOnErrorSingleSubscriber
import app.rx.SubscriptionUtils
import app.schedulers.ExecutorScheduler
import app.events.screens.ProjectIdEvent
import text.DayCountConverter
import java.util.UUID
import java.util.concurrent.Executor

/**
 * This is a cache for the sorted active tasks package of the currently opened project.
 *
 * The package is computationally expensive to create and is highly coupled with the data layer. As a result, this
 * class keeps it and posts every new package on the [EventBus].
 *
 * Upon receiving a [ProjectIdEvent] for a new user or project, this cache loads all active tasks of that project
 * from disk on the given executor.
 *
 * A [DataTrigger.NewDataTrigger] that affects the tables and project in use makes the cache load only the tasks changed
 * since the most recent timestamps and merge them into the cached [SortedStore]. A change of statuses in the
 * current project, a changed minimum verified-at days of the project and a [ProjectIdList] containing the project
 * cause a reload as well.
 */
internal class TasksPackageCache private constructor(
        private val eventBus: EventBus,
        private val taskDao: TaskDao,
        private val projectDao: ProjectDao,
        private val projectUserDao: ProjectUserDao,
        private val fatTaskEqualityDecider: SortedStore.EqualityDecider<FatTask>,
        fatTaskOpDecider: OpDecider<in FatTask>,
        private val currentUserManager: SessionUserStore,
        private val fwSchedulers: RxSchedulers,
        executor: Executor,
        private val callback: ProjectThresholdProvider
) {

    /**
     * Kept as a property so that reloadTasks can hand it to each LoadOnSubscribe.
     */
    private val fatTaskOpDecider: OpDecider<in FatTask> = fatTaskOpDecider
    /**
     * Backed by the given executor; the disk queries in LoadOnSubscribe run on it.
     */
    private val scheduler = ExecutorScheduler.FACTORY.create(executor)
    /**
     * Starts as EMPTY_PACKAGE until a load result arrives, and is also the store that incremental
     * loads merge into.
     */
    private var currentPackage: TasksPackage = EMPTY_PACKAGE
    /**
     * Last seen minimum verified-at days per project id, compared with each new ProjectsLoaded to
     * detect a change for the current project.
     */
    private var projectMinVerifiedDays: Map<UUID, Int> = emptyMap()

    /**
     * The user and project of the last screen event that started a load; a repeated event for the
     * same pair leaves the cache untouched.
     */
    private var lastUserId: Long? = null
    private var lastProjectId: UUID? = null

    /**
     * The pending load, unsubscribed before the next one starts so that only the newest load from
     * this class stays subscribed.
     */
    private var loadSubscription: Subscription? = null
    /**
     * Null until the first ProjectIdEvent with a signed-in user, and every handler acts only once
     * it is set; SuccessSubscriber compares it by reference to spot stale results.
     */
    private var loadInfo: TasksLoadInfoHolder? = null

    /**
     * Captures loadInfo and currentPackage at call time, so a load works from the state at the
     * moment it was started; before any loadInfo exists this only cancels the pending load.
     */
    private fun reloadTasks() {
        loadSubscription?.unsubscribe()

        val holder = loadInfo
        if (holder != null) {
            loadSubscription =
                    Single.create(LoadOnSubscribe(holder, currentPackage, taskDao, projectDao, projectUserDao, fatTaskEqualityDecider, fatTaskOpDecider, callback))
                            .subscribeOn(scheduler)
                            .observeOn(fwSchedulers.mainThreadScheduler())
                            .subscribe(SuccessSubscriber())
        }
    }

    /**
     * Posting on every set means bus subscribers see each replacement, including the empty
     * package.
     */
    private fun setCurrentPackage(tasksPackage: TasksPackage) {
        currentPackage = tasksPackage
        eventBus.post(tasksPackage)
    }

    /**
     * Otto producer, so a subscriber registering later immediately receives the cached package,
     * which may still be EMPTY_PACKAGE.
     */
    @Produce
    fun getUpToDateSortedActiveTasksPackage(): TasksPackage {
        return currentPackage
    }

    /**
     * Nothing happens without a signed-in user. A new user or project gets a fresh holder with
     * epoch timestamps, so the load is a full one, and the empty package is posted first so the
     * old project's tasks are not shown meanwhile.
     */
    @Subscribe
    fun onEvent(projectRelatedScreenLaunched: ProjectIdEvent) {
        val uid = currentUserManager.getUser()?.id
        val projectId = projectRelatedScreenLaunched.projectId
        if (uid != null && (uid != lastUserId || projectId != lastProjectId)) {
            lastUserId = uid
            lastProjectId = projectId

            loadInfo = TasksLoadInfoHolder.create(projectId, uid, taskDao.getTablesInvolvedInFatTasksQuery())
            setCurrentPackage(EMPTY_PACKAGE)
            reloadTasks()
        }
    }

    /**
     * The map is rebuilt on every event, but a reload happens only when the current project's
     * value differs; a project that appears or disappears also counts, since a missing key reads
     * as null.
     */
    @Subscribe
    fun onEvent(event: ProjectsLoaded) {
        val oldProjectIdToMinVerifiedDays = projectMinVerifiedDays
        val newProjectIdToMinVerifiedDays = event.projects.associateBy({ it.project.id }, { it.project.minVerifiedAtDays })

        projectMinVerifiedDays = newProjectIdToMinVerifiedDays

        val holder = loadInfo
        if (holder != null) {
            val projectId: UUID = holder.projectId
            if (oldProjectIdToMinVerifiedDays.get(projectId) != projectMinVerifiedDays.get(projectId)) {
                reloadTasks()
            }
        }
    }

    /**
     * Triggers that touch none of the tables in the tasks query for the current project are
     * ignored.
     */
    @Subscribe
    fun onEvent(newDataTrigger: DataTrigger.NewDataTrigger) {
        val holder = loadInfo
        if (holder != null && holder.isAffectedByNewData(newDataTrigger)) {
            val uid: Long? = currentUserManager.getUser()?.id

            // A change of statuses in the current project restarts with a full load of the active tasks
            val statusesIdentifier = newDataTrigger.identifiers.firstOrNull { identifier ->
                identifier.tableName == TableName.STATUSES
            }
            // Only the first statuses identifier is checked; if it names the current project and a
            // user is signed in, the holder is recreated so the reload is a full one, otherwise
            // the reload stays incremental.
            val projectId: UUID? = statusesIdentifier?.projectId
            if (projectId != null && uid != null && projectId == loadInfo?.projectId) {
                loadInfo = TasksLoadInfoHolder.create(projectId, uid, taskDao.getTablesInvolvedInFatTasksQuery())
            }

            reloadTasks()
        }
    }

    /**
     * Clears the cached package without posting it; the reload that follows builds on the empty
     * store, and its result is what gets posted.
     */
    @Subscribe
    fun onEvent(event: ProjectIdList) {
        val holder = loadInfo
        if (holder != null && holder.isAffectedByDestruction(event)) {
            currentPackage = EMPTY_PACKAGE
            reloadTasks()
        }
    }

    /**
     * Immutable description of a load; because SuccessSubscriber compares holders by reference,
     * each create or copy counts as a distinct load even when all fields are equal.
     */
    private data class TasksLoadInfoHolder(
            val userId: Long,
            val projectId: UUID,
            val mostRecentUpdatedAt: DateTime,
            val mostRecentDeviceUpdatedAt: DateTime,
            val isInitialLoad: Boolean,
            val tablesInvolved: List<TableName>
    ) {

        // True if the destroyed data includes the current project
        fun isAffectedByDestruction(dataDestroyingRoleChangesForCurrentUser: ProjectIdList): Boolean {
            return dataDestroyingRoleChangesForCurrentUser.containsProjectId(projectId)
        }

        // We rely on NewDataTrigger to determine whether a recompute is necessary
        fun isAffectedByNewData(newDataTrigger: DataTrigger.NewDataTrigger): Boolean {
            return newDataTrigger.anyTableMatchesProject(tablesInvolved, projectId)
        }

        companion object LoadInfoHolderFactory {

            /**
             * Epoch timestamps and isInitialLoad set to true make the next load read all active
             * tasks.
             */
            fun create(projectId: UUID, userId: Long, tablesInvolved: List<TableName>): TasksLoadInfoHolder {
                return TasksLoadInfoHolder(userId, projectId, DateTime(0), DateTime(0), true, tablesInvolved)
            }

            /**
             * Keeps the user, project and tables, stores the timestamps from a successful load and
             * marks later loads as incremental.
             */
            fun copyWithTimestamps(fromTasksLoadInfoHolder: TasksLoadInfoHolder, mostRecentUpdatedAt: DateTime, mostRecentDeviceUpdatedAt: DateTime): TasksLoadInfoHolder {
                return fromTasksLoadInfoHolder.copy(mostRecentUpdatedAt = mostRecentUpdatedAt, mostRecentDeviceUpdatedAt = mostRecentDeviceUpdatedAt, isInitialLoad = false)
            }
        }
    }

    /**
     * Encapsulates the data that we glean from doing an I/O operation to update a task package
     */
    private data class TasksLoadResult(
            val tasksLoadInfoHolderUsed: TasksLoadInfoHolder,
            val sortedActiveFatTasks: SortedStore<FatTask>,
            val mostRecentUpdatedAt: DateTime,
            val mostRecentDeviceUpdatedAt: DateTime
    )

    /**
     * Defines the I/O operation
     */
    private class LoadOnSubscribe internal constructor(
            private val tasksLoadInfoHolder: TasksLoadInfoHolder,
            private val currentPackage: TasksPackage,
            private val taskDao: TaskDao,
            private val projectDao: ProjectDao,
            private val projectUserDao: ProjectUserDao,
            private val fatTasksEqualityDecider: SortedStore.EqualityDecider<FatTask>,
            fatTasksOpDecider: OpDecider<in FatTask>,
            private val callback: ProjectThresholdProvider
    ) : Single.OnSubscribe<TasksLoadResult> {
        /**
         * Kept only to be passed to mergeCollection for incremental loads.
         */
        private val fatTasksOpDecider: OpDecider<in FatTask> = fatTasksOpDecider

        /**
         * Falls back to the default threshold when the project has none. Without a project user
         * for this user and project, the cached store is reused unchanged; an initial load sorts
         * all active tasks, and otherwise tasks changed since the stored timestamps are merged by
         * task id into the cached store.
         */
        override fun call(t: SingleSubscriber<in TasksLoadResult>) {
            val userId = tasksLoadInfoHolder.userId

            val projectId = tasksLoadInfoHolder.projectId
            val verifiedThreshold = projectDao.findVerifiedAtThresholdForProject(projectId) ?: DayCountConverter.defaultThreshold()

            val currentUser = projectUserDao.findFor(userId, projectId)

            val sortedTasks: SortedStore<FatTask>
            if (currentUser == null) {
                sortedTasks = currentPackage.sortedActiveFatTasks
            } else if (tasksLoadInfoHolder.isInitialLoad) {
                val allActiveTasks: List<FatTask> = taskDao.findAllActiveFatTasks(currentUser, verifiedThreshold)
                sortedTasks = ArraySortedStore.Factory.createFromCollection(allActiveTasks, fatTasksEqualityDecider)
            } else {
                val changedTasks: List<FatTask> =
                        taskDao.findFatTasks(currentUser, verifiedThreshold, tasksLoadInfoHolder.mostRecentUpdatedAt, tasksLoadInfoHolder.mostRecentDeviceUpdatedAt)

                sortedTasks = IdSortedStore.mergeCollection(currentPackage.sortedActiveFatTasks, fatTasksEqualityDecider, ID_KEYER, changedTasks, fatTasksOpDecider)
            }

            // Timestamps are taken over the whole resulting store, not only over the tasks that
            // changed.
            val (updatedAt, deviceUpdatedAt) = computeSyncTimes(sortedTasks)

            // A load replaced by a newer one has been unsubscribed, so its result is not emitted.
            if (SubscriptionUtils.isSubscribed(t)) {
                t.onSuccess(TasksLoadResult(tasksLoadInfoHolder, sortedTasks, updatedAt, deviceUpdatedAt))
            }
        }

        /**
         * Starts from the holder's timestamps and keeps the latest of each, skipping tasks with a
         * null updatedAt. The updatedAt result is then capped at the project threshold, e.g.
         * latest 12:00 with threshold 10:00 gives 10:00, so the next incremental query reads tasks
         * updated after 10:00 again. deviceUpdatedAt is not capped.
         */
        private fun computeSyncTimes(fatTasks: Collection<FatTask>): MostRecents {
            var mostRecentUpdatedAt = tasksLoadInfoHolder.mostRecentUpdatedAt
            var mostRecentDeviceUpdatedAt = tasksLoadInfoHolder.mostRecentDeviceUpdatedAt

            for (fatTask in fatTasks) {
                val task = fatTask.task
                val updatedAt = task.updatedAt
                if (updatedAt != null && updatedAt.isAfter(mostRecentUpdatedAt)) {
                    mostRecentUpdatedAt = updatedAt
                }

                val deviceUpdatedAt = task.deviceUpdatedAt
                if (deviceUpdatedAt.isAfter(mostRecentDeviceUpdatedAt)) {
                    mostRecentDeviceUpdatedAt = deviceUpdatedAt
                }
            }

            val mostRecent = MostRecents(mostRecentUpdatedAt, mostRecentDeviceUpdatedAt)
            val projectThreshold = callback.getProjectThreshold(tasksLoadInfoHolder.projectId)

            val newUpdatedAtWithProjectRelevance = Ordering.natural<DateTime>().min(projectThreshold, mostRecent.updatedAt)

            return mostRecent.copy(updatedAt = newUpdatedAtWithProjectRelevance)
        }
    }

    private inner class SuccessSubscriber : LogOnErrorSingleSubscriber<TasksLoadResult>() {

        /**
         * Runs on the main thread, so loadInfo and currentPackage are changed only there by this
         * subscriber.
         */
        override fun onSuccess(value: TasksLoadResult) {
            val used = value.tasksLoadInfoHolderUsed
            val current = loadInfo

            // Results of a load that was replaced in the meantime are dropped
            if (current === used) {
                loadInfo = TasksLoadInfoHolder.copyWithTimestamps(used, value.mostRecentUpdatedAt, value.mostRecentDeviceUpdatedAt)
                setCurrentPackage(TasksPackage(used.projectId, value.sortedActiveFatTasks))
            }
        }
    }

    /**
     * Supplies, per project, the upper bound for the stored updatedAt timestamp used by the next
     * incremental load.
     */
    interface ProjectThresholdProvider {
        fun getProjectThreshold(projectId: UUID): DateTime
    }

    companion object Factory {

        /**
         * Shared package with a null project id and an empty store, used before the first result
         * and after a reset.
         */
        private val EMPTY_PACKAGE = TasksPackage(null, emptyStore())

        /**
         * Merge key, so a changed task replaces the entry that has the same task id instead of
         * being added next to it.
         */
        private val ID_KEYER = object : IdSortedStore.IdExtractor<FatTask> {

            override fun extractId(item: FatTask): UUID {
                return item.task.id
            }
        }

        /**
         * The constructor is private, so this is the only way to build the cache; registering it
         * on the bus right after construction enables its handlers and its producer.
         */
        fun create(eventBus: EventBus,
                   taskDao: TaskDao,
                   projectDao: ProjectDao,
                   projectUserDao: ProjectUserDao,
                   fatTaskEqualityDecider: SortedStore.EqualityDecider<FatTask>,
                   fatTaskOpDecider: OpDecider<in FatTask>,
                   currentUserManager: SessionUserStore,
                   fwSchedulers: RxSchedulers,
                   executor: Executor,
                   callback: ProjectThresholdProvider): TasksPackageCache {
            val cache = TasksPackageCache(eventBus, taskDao, projectDao, projectUserDao, fatTaskEqualityDecider, fatTaskOpDecider, currentUserManager, fwSchedulers, executor, callback)

            eventBus.register(cache)

            return cache
        }
    }
}
