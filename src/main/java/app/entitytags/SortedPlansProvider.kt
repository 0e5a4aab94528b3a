/*
 * Keeps an in-memory package of one project's active plans, grouped by folder and sorted, and
 * posts it on the event bus. A ProjectIdEvent for a different project records the id, builds the
 * list of table changes to watch, posts an empty package and starts a load. NewDataTrigger events
 * that match those tables start another load. Each load runs PlansLoader on the executor-backed
 * scheduler and hands the result to PlansSubscriber on the main thread, which stores and posts it
 * only while it still belongs to the current project. The producer method gives the stored package
 * to subscribers that register later.
 */
package app.entitytags

import com.google.common.collect.ArrayListMultimap
import com.google.common.collect.ListMultimap
import com.squareup.otto.Produce
import com.squareup.otto.Subscribe
import app.uptodate.PlansPackage
import app.events.EventBus
import app.events.messages.DataTrigger
import net.cydalio.app.lib.CurrentUserManager
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.TableChange
import net.cydalio.collections.ArraySortedStore
import net.cydalio.collections.SortedCollectionUtils
import net.cydalio.collections.SortedStore
import net.cydalio.collections.emptyStore
import net.cydalio.db.daos.FloorplanDao
import net.cydalio.db.daos.FolderDao
import net.cydalio.db.daos.SheetDao
import net.cydalio.models.lib.FolderInfo
import net.cydalio.models.lib.Plan
import rx.Single
import rx.SingleSubscriber
import rx.Subscription
import app.rx.LogOnErrorSingleSubscriber
import app.rx.SubscriptionUtils
import app.schedulers.ExecutorScheduler
import app.events.screens.ProjectIdEvent
import text.emptyListMultimap
import app.util.SortComparators
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.Executor

/**
 * Produces the active plans of a project, grouped by folder and sorted by name.
 */
class SortedPlansProvider private constructor(
    private val eventBus: EventBus,
    private val folderDao: FolderDao,
    private val floorplanDao: FloorplanDao,
    private val currentUserManager: CurrentUserManager,
    private val sheetDao: SheetDao,
    private val folderInfoEqualityDecider: SortedStore.EqualityDecider<FolderInfo>,
    private val fwSchedulers: RxSchedulers,
    executor: Executor
) {

    /**
     * Loads are subscribed on this scheduler, which is built from the injected executor, so the
     * DAO queries do not run on the main thread.
     */
    private val scheduler: ExecutorScheduler = ExecutorScheduler.FACTORY.create(executor)

    /**
     * Stays null until the first ProjectIdEvent; while it is null, reloadPlans only cancels and
     * starts nothing.
     */
    private var projectId: UUID? = null
    /**
     * Holds the load in flight so that a newer reload can cancel it.
     */
    private var subscription: Subscription? = null
    /**
     * Each table is paired with the current project id, so only changes in this project cause a
     * reload.
     */
    private var tables: List<TableChange> = emptyList()

    /**
     * Holds the last package delivered and is returned by the producer; it starts as the shared
     * empty package, whose project id is null.
     */
    private var plansPackage: PlansPackage = EMPTY_PACKAGE

    private fun reloadPlans() {
        // Cancelling comes before the null check, so even without a project no earlier load can
        // still deliver.
        subscription?.unsubscribe()

        val projectId = projectId ?: return
        // Subscribes on the loader scheduler and observes on the main thread, so PlansSubscriber
        // updates the fields from the main thread.
        subscription = Single.create(
            PlansLoader(projectId, folderDao, floorplanDao, currentUserManager, sheetDao, folderInfoEqualityDecider)
        )
            .subscribeOn(scheduler)
            .observeOn(fwSchedulers.mainThreadScheduler())
            .subscribe(PlansSubscriber())
    }

    /**
     * The field is set before posting, so the producer returns the same package that was just
     * posted.
     */
    private fun updatePlans(plansPackage: PlansPackage) {
        this.plansPackage = plansPackage
        eventBus.post(plansPackage)
    }

    /** Produce an up-to-date set of plans. */
    @Produce
    fun produceUpToDateSortedActivePlansPackage(): PlansPackage = plansPackage

    /**
     * An event for the project already held is ignored, so launching the same project's screen
     * again neither rebuilds the watch list nor reloads.
     */
    @Subscribe
    fun onEvent(projectRelatedScreenLaunched: ProjectIdEvent) {
        val projectId = projectRelatedScreenLaunched.projectId
        if (projectId != this.projectId) {
            this.projectId = projectId

            // Collects the tables used by the folder, floorplan and sheet queries, because a
            // change to any of them can change the plans.
            val tables = LinkedList<TableChange>()
            folderDao.tablesIncludedInActivePlanFoldersQuery.forEach {
                tables.add(TableChange(it, projectId))
            }

            floorplanDao.tablesInvolvedInActiveFloorplanInfosQuery.forEach {
                tables.add(TableChange(it, projectId))
            }

            sheetDao.getTablesInvolvedInActiveSheetsQuery().forEach {
                tables.add(TableChange(it, projectId))
            }

            this.tables = tables

            // Posts the empty package first, so listeners stop showing the previous project's
            // plans while the new load runs.
            updatePlans(EMPTY_PACKAGE)
            reloadPlans()
        }
    }

    /**
     * Only changes to tables of the current project's queries trigger a reload.
     */
    @Subscribe
    fun onEvent(newDataTrigger: DataTrigger.NewDataTrigger) {
        if (newDataTrigger.containsAnyIdentifier(tables)) {
            reloadPlans()
        }
    }

    /**
     * Built fresh for each reload with the project id fixed at creation, so a later project switch
     * does not change what this run loads.
     */
    private class PlansLoader(
        private val projectId: UUID,
        private val folderDao: FolderDao,
        private val floorplanDao: FloorplanDao,
        private val currentUserManager: CurrentUserManager,
        private val sheetDao: SheetDao,
        private val folderInfoEqualityDecider: SortedStore.EqualityDecider<FolderInfo>
    ) : Single.OnSubscribe<PlansPackage> {

        override fun call(subscriber: SingleSubscriber<in PlansPackage>) {
            val user = currentUserManager.getUser()

            // Without a user no folders are loaded
            val folderInfos: Collection<FolderInfo> = user?.id?.let {
                // Empty when the DAO finds no folders; the surrounding let is skipped entirely
                // when there is no user or user id.
                folderDao.findActivePlanFolderInfosIn(it, projectId)
            } ?: EMPTY_STORE

            // The folders are wrapped in a sorted store using the injected equality decider, and
            // they are kept even when no floorplans exist.
            val sortedFolders = ArraySortedStore.FACTORY.createFromCollection(folderInfos, folderInfoEqualityDecider)

            val floorplanInfos = floorplanDao.findActiveFloorplanInfosIn(projectId)
            // With no active floorplans the package carries the folders and an empty multimap, and
            // the sheet query is skipped.
            if (floorplanInfos.isEmpty()) {
                if (SubscriptionUtils.isSubscribed(subscriber)) {
                    subscriber.onSuccess(
                        PlansPackage(
                            projectId, sortedFolders, emptyListMultimap()
                        )
                    )
                }
                return
            }

            // A single query for the whole project returns the sheet ids for each floorplan id,
            // looked up per floorplan below.
            val floorplanIdsToSheetIds = sheetDao.findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap(
                projectId
            )

            val folderIdsToPlans = ArrayListMultimap.create<UUID, Plan>()
            floorplanInfos.forEach {
                val folderId = it.folderId
                val sheetIds = floorplanIdsToSheetIds[it.id]
                // The cast widens the key type to UUID? so that a floorplan with a null folderId
                // can still be stored; all such plans share the null key.
                @Suppress("UNCHECKED_CAST")
                (folderIdsToPlans as ListMultimap<UUID?, Plan>).put(folderId, Plan(it, sheetIds))
            }

            // Sorts each folder's plans with PLAN_COMPARATOR, by name and then by creation time.
            folderIdsToPlans.keys().forEach {
                SortedCollectionUtils.sortSafely(folderIdsToPlans.get(it), PLAN_COMPARATOR)
            }

            // The result is dropped if the subscription was cancelled meanwhile, for example by a
            // newer reload.
            if (SubscriptionUtils.isSubscribed(subscriber)) {
                subscriber.onSuccess(PlansPackage(projectId, sortedFolders, folderIdsToPlans))
            }
        }
    }

    /**
     * Discards results for a project that is no longer current; for example, when a load for
     * project A finishes after a switch to B, A's package is neither stored nor posted.
     */
    private inner class PlansSubscriber : LogOnErrorSingleSubscriber<PlansPackage>() {
        override fun onSuccess(value: PlansPackage) {
            if (projectId == value.projectId) {
                updatePlans(value)
            }
        }
    }

    /**
     * The constructor is private, so create is the only way to build an instance, and it registers
     * the instance on the bus before returning it.
     */
    companion object Factory {

        fun create(
            eventBus: EventBus,
            folderDao: FolderDao,
            floorplanDao: FloorplanDao,
            currentUserManager: CurrentUserManager,
            sheetDao: SheetDao,
            folderInfoEqualityDecider: SortedStore.EqualityDecider<FolderInfo>,
            fwSchedulers: RxSchedulers,
            executor: Executor
        ): SortedPlansProvider {
            val sortedPlansProvider = SortedPlansProvider(
                eventBus,
                folderDao,
                floorplanDao,
                currentUserManager,
                sheetDao,
                folderInfoEqualityDecider,
                fwSchedulers,
                executor
            )
            eventBus.register(sortedPlansProvider)
            return sortedPlansProvider
        }

        private val EMPTY_STORE: SortedStore<FolderInfo> = emptyStore()
        private val EMPTY_MULTIMAP: ArrayListMultimap<UUID, Plan> = ArrayListMultimap.create()
        /**
         * Shares one empty store and multimap; its null project id never equals the id of a loaded
         * package.
         */
        private val EMPTY_PACKAGE = PlansPackage(null, EMPTY_STORE, EMPTY_MULTIMAP)

        /**
         * Orders plans by floorplan name and breaks ties with compareByCreatedAt; for example, two
         * plans both named Level 1 are ordered by creation time.
         */
        private val PLAN_COMPARATOR: Comparator<Plan> = Comparator { lhs, rhs ->
            val nameComparison =
                SortComparators.compareStrings(lhs.floorplanInfo.name, rhs.floorplanInfo.name, false)
            if (nameComparison == 0) {
                // a tie-breaker for plans with equal names
                SortComparators.compareByCreatedAt(lhs.floorplanInfo, rhs.floorplanInfo, true)
            } else {
                nameComparison
            }
        }
    }
}
