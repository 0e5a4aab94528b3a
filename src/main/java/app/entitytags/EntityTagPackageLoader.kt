/*
 * Keeps one in-memory tag package for the current project up to date and shares it through the
 * event bus. It has two independent streams, tags and taggings, and each one queries on a
 * background executor and merges its result on the main thread. A new project posts an empty
 * package and starts a full load on each stream. After that, a data trigger on a matching table
 * starts an incremental query from that stream's stored watermarks, and each returned row is
 * applied as an add or a remove. Every merged result replaces the stream's load state and posts
 * the whole package again.
 */
package app.entitytags

import com.google.common.collect.ArrayListMultimap
import com.google.common.collect.Multimap
import com.google.common.collect.Ordering
import com.squareup.otto.Produce
import com.squareup.otto.Subscribe
import app.uptodate.TagsPackage
import app.events.EventBus
import app.events.messages.DataTrigger
import net.cydalio.app.lib.MostRecents
import net.cydalio.app.lib.OpDecider
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.collectMostRecents
import net.cydalio.app.lib.collectMostRecentsFromMap
import net.cydalio.db.daos.EntityTagDao
import net.cydalio.db.daos.EntityTaggingDao
import net.cydalio.db.daos.EntityTaggingDao.EntityTaggingWithExtraInfo
import net.cydalio.db.tables.TableName
import net.cydalio.models.EntityTag
import net.cydalio.models.EntityTagging
import org.joda.time.DateTime
import rx.Single
import rx.SingleSubscriber
import rx.Subscription
import app.rx.LogOnErrorSingleSubscriber
import app.rx.SubscriptionUtils
import app.schedulers.ExecutorScheduler
import app.events.screens.ProjectIdEvent
import text.emptyMultimap
import java.util.UUID
import java.util.concurrent.Executor

/**
 * Loads a [TagsPackage] from the database for the current project and keeps it up to date.
 */
class EntityTagPackageLoader private constructor(
    private val eventBus: EventBus,
    private val entityTagDao: EntityTagDao,
    private val entityTaggingDao: EntityTaggingDao,
    entityTagOpDecider: OpDecider<EntityTag>,
    entityTaggingOpDecider: OpDecider<EntityTagging>,
    private val fwSchedulers: RxSchedulers,
    executor: Executor,
    private val callback: SyncTimeProvider
) {
    companion object {
        /**
         * Posted whenever the project changes, so listeners stop seeing the previous project's
         * tags before the new loads finish; projectId is null here.
         */
        private val EMPTY_PACKAGE = TagsPackage(
            projectId = null,
            entityTypeToTaggingsMap = emptyMultimap(),
            bubbleIdToTaskIdMap = mapOf(),
            entityTagsMap = mapOf()
        )

        /**
         * Creates a loader and registers it on the [eventBus].
         */
        fun create(
            eventBus: EventBus,
            entityTagDao: EntityTagDao,
            entityTaggingDao: EntityTaggingDao,
            entityTagOpDecider: OpDecider<EntityTag>,
            entityTaggingOpDecider: OpDecider<EntityTagging>,
            fwSchedulers: RxSchedulers,
            executor: Executor,
            callback: SyncTimeProvider
        ): EntityTagPackageLoader {
            val loader = EntityTagPackageLoader(
                eventBus,
                entityTagDao,
                entityTaggingDao,
                entityTagOpDecider,
                entityTaggingOpDecider,
                fwSchedulers,
                executor,
                callback
            )
            // Registration comes right after construction because the @Subscribe and @Produce
            // methods receive nothing until the loader is on the bus.
            eventBus.register(loader)
            return loader
        }
    }

    interface SyncTimeProvider {
        /**
         * Used by both load tasks as an upper bound for the updatedAt watermark they carry into
         * the next incremental query.
         */
        fun getLastUpdatedAt(projectId: UUID): DateTime

        fun getLastDeviceUpdatedAt(projectId: UUID): DateTime
    }

    /**
     * Immutable load state for one stream: project, watermarks, whether the next load is full, and
     * the tables whose changes should trigger it. It is replaced with a new instance after each
     * successful load, never changed in place.
     */
    private data class LoadInfoHolder private constructor(
            val projectId: UUID,
            val mostRecentUpdatedAt: DateTime,
            val mostRecentDeviceUpdatedAt: DateTime,
            val isInitialLoad: Boolean,
            val tablesInvolved: List<TableName>
        ) {

        /**
         * The trigger decides the match, so a change to an unrelated project or table reloads
         * nothing.
         */
        fun shouldReloadFor(newDataTrigger: DataTrigger.NewDataTrigger): Boolean {
            return newDataTrigger.anyTableMatchesProject(tablesInvolved, projectId)
        }

        /**
         * create starts at epoch watermarks with isInitialLoad set; the full query ignores them,
         * but the watermark scan uses them as its starting values.
         */
        companion object Factory {
            /**
             * Creates an initial instance of a LoadInfoHolder
             */
            fun create(projectId: UUID, tablesInvolved: List<TableName>) = LoadInfoHolder(
                projectId = projectId,
                isInitialLoad = true,
                mostRecentUpdatedAt = DateTime(0),
                mostRecentDeviceUpdatedAt = DateTime(0),
                tablesInvolved = tablesInvolved
            )

            /**
             * Creates a LoadInfoHolder from a pre-existing one. The LoadInfoHolder will always be set to not
             * perform an initial load.
             */
            fun createFrom(fromLoadInfoHolder: LoadInfoHolder, mostRecentUpdatedAt: DateTime, mostRecentDeviceUpdatedAt: DateTime): LoadInfoHolder {
                // Keeps project and tables, so the tables fixed when the project was first seen
                // still apply to every later reload.
                return fromLoadInfoHolder.copy(
                    mostRecentUpdatedAt = mostRecentUpdatedAt,
                    mostRecentDeviceUpdatedAt = mostRecentDeviceUpdatedAt,
                    isInitialLoad = false
                )
            }
        }
    }

    /**
     * Null until the first ProjectIdEvent; data triggers are ignored while it is null.
     */
    private var projectId: UUID? = null

    private val entityTagOpDecider = entityTagOpDecider
    private val entityTaggingOpDecider = entityTaggingOpDecider
    /**
     * Both load tasks run on this scheduler via subscribeOn, which keeps database work off the
     * main thread.
     */
    private val executor = ExecutorScheduler.create(executor)

    /**
     * Cancelled before each new tags load, so only the latest tags request can deliver a result.
     */
    private var tagsSubscription: Subscription? = null
    private var tagsLoadInfo: LoadInfoHolder? = null

    private var taggingsSubscription: Subscription? = null
    /**
     * Null until a project is set, and then reloadTaggings does nothing.
     */
    private var taggingsLoadInfo: LoadInfoHolder? = null

    /**
     * Each subscriber copies only its own fields into this, so a tags result never overwrites
     * taggings data, and the reverse.
     */
    private var currentPackage: TagsPackage = EMPTY_PACKAGE

    /**
     * The task captures currentPackage at this moment as the base for an incremental merge.
     * Unsubscribing first makes an older in-flight task skip onSuccess through its isSubscribed
     * check.
     */
    private fun reloadTaggings() {
        taggingsSubscription?.unsubscribe()
        taggingsLoadInfo?.let { loadInfo ->
            taggingsSubscription = Single.create<EntityTaggingsLoadResult>(EntityTaggingsLoadTask(
                    loadInfoHolder = loadInfo,
                    currentPackage = currentPackage,
                    entityTaggingsOpDecider = entityTaggingOpDecider,
                    entityTaggingDao = entityTaggingDao,
                    callback = callback
            ))
            .subscribeOn(executor)
            .observeOn(fwSchedulers.mainThreadScheduler())
            .subscribe(EntityTaggingsSubscriber())
        }
    }

    /**
     * Same shape as reloadTaggings, but for tags; the two streams can be in flight at the same
     * time.
     */
    private fun reloadTags() {
        tagsSubscription?.unsubscribe()
        tagsLoadInfo?.let { loadInfo ->
            tagsSubscription = Single.create<EntityTagsLoadResult>(EntityTagsLoadTask(
                    loadInfoHolder = loadInfo,
                    currentPackage = currentPackage,
                    entityTagsOpDecider = entityTagOpDecider,
                    entityTagDao = entityTagDao,
                    callback = callback
            ))
            .subscribeOn(executor)
            .observeOn(fwSchedulers.mainThreadScheduler())
            .subscribe(EntityTagsSubscriber())
        }
    }

    private fun resetPackage() {
        setCurrentPackage(EMPTY_PACKAGE)
    }

    private fun setCurrentPackage(tagsPackage: TagsPackage) {
        currentPackage = tagsPackage
        // Each update posts the full package, not a delta, so listeners can replace their copy
        // wholesale.
        eventBus.post(tagsPackage)
    }

    private fun shouldReload(loadInfoHolder: LoadInfoHolder?, newDataTrigger: DataTrigger.NewDataTrigger): Boolean {

        // No load state yet means no reload.
        return loadInfoHolder?.shouldReloadFor(newDataTrigger) ?: false
    }

    /**
     * As an Otto producer, it hands the latest package straight to anything that registers later,
     * so late registrants need not wait for the next change.
     */
    @Produce
    fun getUpToDateSortedActiveTagsPackage() = currentPackage

    @Subscribe
    fun onEvent(projectRelatedScreenLaunched: ProjectIdEvent) {
        val currProjectId = projectRelatedScreenLaunched.projectId

        // A repeat event for the same project is ignored, so screens can post it freely without
        // restarting the loads.
        if (projectId != currProjectId) {
            projectId = currProjectId

            // Both holders are replaced before reloading, so the reloads below run as full loads
            // against the new project.
            tagsLoadInfo = LoadInfoHolder.create(
                currProjectId,
                entityTagDao.tablesInvolvedInEntityTagsQuery
            )
            taggingsLoadInfo = LoadInfoHolder.create(
                currProjectId,
                entityTaggingDao.tablesInvolvedInEntityTaggingsWithExtraInfoQuery
            )

            // The empty package is posted before the loads start, so listeners are cleared even if
            // a load fails.
            resetPackage()
            // Reloading also cancels any still-running loads for the previous project.
            reloadTags()
            reloadTaggings()
        }
    }

    @Subscribe
    fun onEvent(newDataTrigger: DataTrigger.NewDataTrigger) {
        if (projectId == null) {
            return
        }

        // Each stream is checked separately, so one trigger may reload tags, taggings, both or
        // neither.
        if (shouldReload(tagsLoadInfo, newDataTrigger)) {
            reloadTags()
        }
        if (shouldReload(taggingsLoadInfo, newDataTrigger)) {
            reloadTaggings()
        }
    }

    /**
     * Stores the results of a reload of [EntityTaggingsLoadTask]
     */
    private data class EntityTaggingsLoadResult(
        val loadInfoHolderUsed: LoadInfoHolder,

        val entityTypeToTaggingsMap: Multimap<EntityTagging.Type, EntityTagging>,

        val bubbleIdToTaskIdMap: Map<UUID, UUID>,

        val mostRecentUpdatedAt: DateTime,
        val mostRecentDeviceUpdatedAt: DateTime
    )

    /**
     * Loads and prepares all the [EntityTagging]s for the project specified in [loadInfoHolder]
     */
    private class EntityTaggingsLoadTask(
        private val loadInfoHolder: LoadInfoHolder,
        private val currentPackage: TagsPackage,
        entityTaggingsOpDecider: OpDecider<EntityTagging>,
        private val entityTaggingDao: EntityTaggingDao,
        private val callback: SyncTimeProvider
    ) : Single.OnSubscribe<EntityTaggingsLoadResult> {
        /**
         * Decides, per changed row, whether to add, remove or ignore it.
         */
        private val entityTaggingsOpDecider = entityTaggingsOpDecider

        private fun mostRecentsFor(taggingsMultimap: Multimap<EntityTagging.Type, EntityTagging>): MostRecents {
            // Scans the merged taggings for their latest timestamps, starting from the previous
            // watermarks.
            val mostRecents = taggingsMultimap.collectMostRecents(
                loadInfoHolder.mostRecentUpdatedAt,
                loadInfoHolder.mostRecentDeviceUpdatedAt
            )
            val time = callback.getLastUpdatedAt(loadInfoHolder.projectId)
            // Caps updatedAt at the provider's time; for example, a scan giving 12:05 with a
            // provider time of 12:00 stores 12:00. deviceUpdatedAt is kept as scanned.
            return mostRecents.copy(updatedAt = Ordering.natural<DateTime>().min(time, mostRecents.updatedAt))
        }

        /**
         * Records only BUBBLE taggings that have a task; a later row for the same bubble
         * overwrites the earlier one. Nothing in this method removes entries.
         */
        private fun collectBubbleTasks(
            entityTaggingWithExtraInfo: List<EntityTaggingWithExtraInfo>,
            bubbleIdToTaskIdMap: MutableMap<UUID, UUID>
        ) {
            entityTaggingWithExtraInfo.forEach {
                val associatedTaskId = it.taskId
                if (it.entityTagging.entityType == EntityTagging.Type.BUBBLE && associatedTaskId != null) {
                    bubbleIdToTaskIdMap.put(it.entityTagging.entityId, associatedTaskId)
                }
            }
        }

        /**
         * Runs on the executor thread and must not touch the loader's mutable fields, so
         * everything it needs was passed in at construction.
         */
        override fun call(t: SingleSubscriber<in EntityTaggingsLoadResult>) {
            val projectId = loadInfoHolder.projectId

            var bubbleIdToTaskIdMap: MutableMap<UUID, UUID>
            val entityTypeToTaggingsMap: Multimap<EntityTagging.Type, EntityTagging>
            // Full load: only active taggings are read, and they are grouped by entity type
            // without consulting the op decider.
            if (loadInfoHolder.isInitialLoad) {
                bubbleIdToTaskIdMap = HashMap()
                entityTypeToTaggingsMap = ArrayListMultimap.create()

                val entityTaggingWithExtraInfo = entityTaggingDao.findActiveEntityTaggingsWithExtraInfoIn(projectId)

                collectBubbleTasks(entityTaggingWithExtraInfo, bubbleIdToTaskIdMap)

                entityTaggingWithExtraInfo.forEach {
                    entityTypeToTaggingsMap.put(it.entityTagging.entityType, it.entityTagging)
                }
            } else {
                // Incremental load: rows are queried with the two watermarks and merged onto the
                // snapshot taken when the task was created.
                val entityTaggingWithExtraInfo = entityTaggingDao.findEntityTaggingsWithExtraInfo(
                    projectId,
                    loadInfoHolder.mostRecentUpdatedAt,
                    loadInfoHolder.mostRecentDeviceUpdatedAt
                )

                // Both collections are copied, so the package already posted to listeners is never
                // mutated.
                bubbleIdToTaskIdMap = HashMap(currentPackage.bubbleIdToTaskIdMap)
                entityTypeToTaggingsMap = ArrayListMultimap.create(currentPackage.entityTypeToTaggingsMap)

                /*
                 * Replacing or removing a tagging looks it up linearly among the taggings of the same entity type.
                 */

                collectBubbleTasks(entityTaggingWithExtraInfo, bubbleIdToTaskIdMap)

                // ADD drops any existing tagging with the same id in that type's list and appends
                // the new one. For example, updating id X moves it to the end of its list, and an
                // unknown id is simply appended.
                entityTaggingWithExtraInfo.forEach {
                    val entityType = it.entityTagging.entityType
                    val entityTagging = it.entityTagging
                    when (entityTaggingsOpDecider.decide(entityTagging)) {
                        OpDecider.Op.ADD -> {
                            entityTypeToTaggingsMap.get(entityType)
                                .find { it.id == entityTagging.id }
                                .let { entityTypeToTaggingsMap.remove(entityType, it) }
                            entityTypeToTaggingsMap.put(entityType, entityTagging)
                        }
                        // REMOVE deletes the tagging with that id if it is present; an absent id
                        // leaves the multimap unchanged.
                        OpDecider.Op.REMOVE -> {
                            entityTypeToTaggingsMap.get(entityType)
                                .find { it.id == entityTagging.id }
                                .let { entityTypeToTaggingsMap.remove(entityType, it) }
                        }
                        else -> {}
                    }
                }
            }

            // Watermarks come from the whole merged multimap, including rows kept from the
            // snapshot, not only the rows fetched now.
            val result = mostRecentsFor(entityTypeToTaggingsMap)

            // A load cancelled by a newer reload finishes its query but delivers nothing.
            if (SubscriptionUtils.isSubscribed(t)) {
                t.onSuccess(EntityTaggingsLoadResult(
                    loadInfoHolderUsed = loadInfoHolder,
                    entityTypeToTaggingsMap = entityTypeToTaggingsMap,
                    bubbleIdToTaskIdMap = bubbleIdToTaskIdMap,
                    mostRecentUpdatedAt = result.updatedAt,
                    mostRecentDeviceUpdatedAt = result.deviceUpdatedAt
                ))
            }
        }
    }

    private inner class EntityTaggingsSubscriber : LogOnErrorSingleSubscriber<EntityTaggingsLoadResult>() {
        /**
         * Runs on the main thread through observeOn, so it can read and write the loader's fields
         * without extra locking.
         */
        override fun onSuccess(value: EntityTaggingsLoadResult) {
            val loadInfoHolder = value.loadInfoHolderUsed
            // if we are still working with the loaded project
            if (taggingsLoadInfo?.projectId == loadInfoHolder.projectId) {
                // The next holder is derived from the holder this load used, not from the current
                // one, and its isInitialLoad is always false, so later loads are incremental.
                taggingsLoadInfo = LoadInfoHolder.createFrom(
                    loadInfoHolder,
                    value.mostRecentUpdatedAt,
                    value.mostRecentDeviceUpdatedAt
                )

                // Only the taggings fields and projectId are replaced; entityTagsMap is kept from
                // the latest package.
                setCurrentPackage(currentPackage.copy(
                    projectId = loadInfoHolder.projectId,
                    entityTypeToTaggingsMap = value.entityTypeToTaggingsMap,
                    bubbleIdToTaskIdMap = value.bubbleIdToTaskIdMap
                ))
            }
        }
    }

    /**
     * Carries the merged tag map and the new watermarks, along with the holder the load used, back
     * to the main thread.
     */
    private data class EntityTagsLoadResult(
        val loadInfoHolderUsed: LoadInfoHolder,

        val entityTagsMap: Map<UUID, EntityTag>,
        val mostRecentUpdatedAt: DateTime,
        val mostRecentDeviceUpdatedAt: DateTime
    )

    /**
     * Loads and prepares all the [EntityTag]s for the project specified in [loadInfoHolder]
     */
    private class EntityTagsLoadTask(
        private val loadInfoHolder: LoadInfoHolder,
        private val currentPackage: TagsPackage,
        entityTagsOpDecider: OpDecider<EntityTag>,
        private val entityTagDao: EntityTagDao,
        private val callback: SyncTimeProvider
    ) : Single.OnSubscribe<EntityTagsLoadResult> {
        /**
         * Decides whether each changed tag is added, removed or ignored during an incremental
         * merge.
         */
        private val entityTagsOpDecider = entityTagsOpDecider

        private fun collectMostRecents(entityTagsMap: Map<UUID, EntityTag>): MostRecents {
            val mostRecents = entityTagsMap.collectMostRecentsFromMap(
                loadInfoHolder.mostRecentUpdatedAt,
                loadInfoHolder.mostRecentDeviceUpdatedAt
            )
            val time = callback.getLastUpdatedAt(loadInfoHolder.projectId)
            // Same cap as for taggings: updatedAt is bounded by getLastUpdatedAt;
            // deviceUpdatedAt is passed through uncapped.
            return mostRecents.copy(updatedAt = Ordering.natural<DateTime>().min(time, mostRecents.updatedAt))
        }

        override fun call(t: SingleSubscriber<in EntityTagsLoadResult>) {
            val projectId = loadInfoHolder.projectId

            val entityTagsMap: MutableMap<UUID, EntityTag>
            // On a full load the map keeps query order, and a duplicate id keeps its last row. On
            // the incremental path the copied HashMap gives no order.
            if(loadInfoHolder.isInitialLoad) {
                val entityTags = entityTagDao.findActiveEntityTagsIn(projectId)
                entityTagsMap = LinkedHashMap<UUID, EntityTag>(entityTags.size).apply {
                    entityTags.forEach {
                        put(it.id, it)
                    }
                }
            } else {
                val entityTags = entityTagDao.findEntityTags(
                    projectId,
                    loadInfoHolder.mostRecentUpdatedAt,
                    loadInfoHolder.mostRecentDeviceUpdatedAt
                )
                // Copied so the tag map already posted in the package is never mutated.
                entityTagsMap = HashMap(currentPackage.entityTagsMap)
                entityTags.forEach {
                    val currId = it.id
                    // ADD inserts or replaces by id, REMOVE drops the id if present, and any other
                    // op leaves the map unchanged.
                    when (entityTagsOpDecider.decide(it)) {
                        OpDecider.Op.ADD -> {
                            entityTagsMap.put(currId, it)
                        }
                        OpDecider.Op.REMOVE -> {
                            entityTagsMap.remove(currId)
                        }
                        else -> {}
                    }
                }
            }

            // Watermarks are computed over the whole merged map, including tags kept from the
            // snapshot.
            val result = collectMostRecents(entityTagsMap)

            // Delivers only if this task has not been cancelled by a newer tags reload.
            if (SubscriptionUtils.isSubscribed(t)) {
                t.onSuccess(EntityTagsLoadResult(
                    loadInfoHolderUsed = loadInfoHolder,
                    entityTagsMap = entityTagsMap,
                    mostRecentUpdatedAt = result.updatedAt,
                    mostRecentDeviceUpdatedAt = result.deviceUpdatedAt
                ))
            }
        }
    }

    private inner class EntityTagsSubscriber : LogOnErrorSingleSubscriber<EntityTagsLoadResult>() {
        override fun onSuccess(value: EntityTagsLoadResult) {
            val loadInfoHolder = value.loadInfoHolderUsed
            // if we are still working with the loaded project
            if (tagsLoadInfo?.projectId == loadInfoHolder.projectId) {
                tagsLoadInfo = LoadInfoHolder.createFrom(
                    loadInfoHolder,
                    value.mostRecentUpdatedAt,
                    value.mostRecentDeviceUpdatedAt
                )

                // Only entityTagsMap and projectId change; the taggings fields come from the
                // latest package.
                setCurrentPackage(currentPackage.copy(
                    projectId = loadInfoHolder.projectId,
                    entityTagsMap = value.entityTagsMap
                ))
            }
        }
    }
}
