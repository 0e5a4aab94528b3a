/*
 * Turns networking job snapshots into two kinds of callbacks: one for each watched project whose
 * status reaches EXECUTED, and one for a single pending deep-link entity once its tables have
 * finished syncing. Callers add watched projects or set a pending entity, then register a
 * SyncListener. While an entity is pending, snapshots check only that entity and leave the watched
 * projects untouched. The monitor and the listeners are both held through weak references.
 */
package app.navigation

import app.sync2.NetworkingJobsMonitor
import app.sync2.NetworkingJobsMonitor.JobsSnapshot as JobsMonitorData
import app.sync2.NetworkingJobsMonitor.JobsMonitorListener
import net.cydalio.app.lib.DeepLinkTarget.DeepLinkEntity
import net.cydalio.app.networking.lib.NetworkSyncStatus
import net.cydalio.app.ui.activities.lib.ProjectEntityType
import net.cydalio.db.tables.TableName
import net.cydalio.logger.Lumber
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Tracks when watched projects, and the tables behind a pending entity, have finished syncing
 * according to the [NetworkingJobsMonitor], and reports them to the registered [SyncListener]s.
 *
 * The monitor is subscribed to on the first [register] and unsubscribed from once no
 * listeners are left after [unregister].
 */
class ProjectSyncTracker(
    private val networkingJobsMonitor: NetworkingJobsMonitor
) : JobsMonitorListener {

    companion object {
        /**
         * Maps an entity's main table to every table that must finish before the entity counts as
         * ready. For example, FLOORPLANS needs both FLOORPLANS and SHEETS. A table missing from
         * this map is checked on its own.
         */
        private val relatedTablesByGroup = hashMapOf(
            Pair(
                TableName.BIMS,
                setOf(TableName.BIMS, TableName.BIM_VERSIONS)
            ),
            Pair(
                TableName.FLOORPLANS,
                setOf(TableName.FLOORPLANS, TableName.SHEETS)
            ),
            Pair(
                TableName.FORMS,
                setOf(
                    TableName.FORMS,
                    TableName.FORM_DATA_TYPES,
                    TableName.FORM_DATA_TYPE_VALUES,
                    TableName.FORM_SECTIONS,
                    TableName.FORM_SECTION_RECORDS,
                    TableName.FORM_SECTION_RECORD_INPUTS,
                    TableName.FORM_SECTION_RECORD_INPUT_VALUES,
                    TableName.FORM_SECTION_RECORD_INPUT_VALUE_MARKUPS,
                    TableName.FORM_SECTION_RECORD_VALUES,
                    TableName.FORM_TEMPLATES,
                    TableName.FORM_TEMPLATE_FORM_STATUSES,
                    TableName.FORM_TEMPLATE_SECTIONS,
                    TableName.FORM_TEMPLATE_SECTION_RECORDS,
                    TableName.FORM_TEMPLATE_SECTION_RECORD_INPUTS,
                    TableName.SIGNATURES,
                    TableName.TASKS_FORMS
                )
            ),
            Pair(
                TableName.HILTI_QR_CODES,
                setOf(TableName.HILTI_QR_CODES, TableName.TASKS)
            )
        )
    }

    interface SyncListener {
        fun onProjectSynced(idOfProjectSynced: UUID)
        fun onEntitySynced(entityData: DeepLinkEntity)
    }

    /**
     * An entity we're waiting for up-to-date info on. It is checked during [onJobsUpdated]:
     * once the statuses of [projectEntityWeCareAbout] and its related tables
     * ([relatedTablesByGroup]) for the entity's project are all EXECUTED (or none are present),
     * the [entityData] is reported back to the [SyncListener].
     */
    private class EntityWatch(
        val entityData: DeepLinkEntity,
        val projectEntityWeCareAbout: TableName
    )

    /**
     * The monitor is given a weak reference to this tracker, and the same reference object is
     * later passed to removeListener.
     */
    private val selfListener = WeakReference<JobsMonitorListener>(this)
    private var subscribed: Boolean = false
    private val watchedProjectIds = mutableSetOf<UUID>()
    /**
     * Only one entity is watched at a time; setting another one replaces it.
     */
    private var pendingEntity: EntityWatch? = null
    /**
     * Holds the id of a PLANS entity whose sync was reported, until consumeSyncedPlan reads it or
     * a pending entity is set or cleared.
     */
    private var syncedPlanId: UUID? = null
    /**
     * Entries whose referent has been collected are skipped when notifying.
     */
    private val projectSyncListeners = mutableListOf<WeakReference<SyncListener>>()
    private val entitySyncListeners = mutableListOf<WeakReference<SyncListener>>()

    val pendingEntityType: ProjectEntityType?
        get() = pendingEntity?.entityData?.entityType

    private fun notifyProjectSynced(id: UUID) {
        projectSyncListeners.forEach { wr -> wr.get()?.onProjectSynced(id) }
    }

    private fun notifyEntitySynced(entityData: DeepLinkEntity) {
        entitySyncListeners.forEach { wr -> wr.get()?.onEntitySynced(entityData) }
    }

    override fun onJobsChanged(
        updatedData: JobsMonitorData,
        calledOnRegistration: Boolean
    ) {
        pendingEntity
            .also { pendingEntity ->
                if (pendingEntity == null) {
                    // Each project is reported only once, because it is removed from the watched
                    // set right after notifying. Removing while looping works because the filters
                    // produced a new map.
                    updatedData.projectStatuses
                        .filter { (projectId, _) -> watchedProjectIds.contains(projectId) }
                        .filter { (_, status) -> status == NetworkSyncStatus.State.EXECUTED }
                        .forEach { (projectId, status) ->
                            Lumber.debug("project id $projectId has been synced $status")
                            notifyProjectSynced(projectId)
                            watchedProjectIds.remove(projectId)
                        }
                } else {
                    // Nothing happens if the snapshot has no table statuses for the entity's
                    // project. For a FORMS watch, the 16 form tables are looked up. The entity is
                    // reported when each one found is EXECUTED, or when none of them appear at
                    // all.
                    updatedData.tableStatusesByProject[pendingEntity.entityData.projectId]
                        ?.let { tableStatuses ->
                            val toReport = mutableSetOf(pendingEntity.projectEntityWeCareAbout)
                            relatedTablesByGroup[pendingEntity.projectEntityWeCareAbout]?.let(toReport::addAll)
                            tableStatuses.filterKeys(toReport::contains).takeIf { relatedTableStatuses ->
                                relatedTableStatuses.isEmpty() ||
                                    relatedTableStatuses.values.all { it == NetworkSyncStatus.State.EXECUTED }
                            }
                        }?.let {
                            onTableSynced(
                                pendingEntity,
                                pendingEntity.projectEntityWeCareAbout,
                                pendingEntity.entityData.projectId
                            )
                        }
                }
            }
    }

    /**
     * Subscribes to the monitor on first use. Registering the same listener twice adds it twice,
     * and unregister removes every copy.
     */
    fun register(listener: SyncListener) {
        register()
        projectSyncListeners.add(WeakReference(listener))
        entitySyncListeners.add(WeakReference(listener))
    }

    fun unregister(listener: SyncListener) {
        projectSyncListeners.removeAll { it.get() == listener }
        entitySyncListeners.removeAll { it.get() == listener }
        unregisterIfListenersIsEmpty()
    }

    fun clearWatchedProjects() {
        watchedProjectIds.clear()
    }

    fun addWatchedProject(projectId: UUID) {
        watchedProjectIds.add(projectId)
    }

    fun setPendingEntity(entityData: DeepLinkEntity) {
        syncedPlanId = null
        pendingEntity = EntityWatch(entityData, entityData.entityType.tableName)
    }

    fun clearPendingEntity() {
        pendingEntity = null
        syncedPlanId = null
    }

    /**
     * Returns true only for the id stored by the last reported PLANS entity. Every call clears the
     * stored id, even when it does not match, so the id can match at most once.
     */
    fun consumeSyncedPlan(planId: UUID): Boolean =
        (syncedPlanId == planId).also {
            syncedPlanId = null
        }

    /**
     * Notifies before clearing the watch. The plan id is read from pendingEntity before it is set
     * to null, so the id survives the reset.
     */
    private fun onTableSynced(watch: EntityWatch, tableName: TableName, projectId: UUID) {
        Lumber.debug("table insignia $tableName has been synced for project $projectId")
        notifyEntitySynced(watch.entityData)
        if (pendingEntity?.entityData?.entityType == ProjectEntityType.PLANS) {
            syncedPlanId = pendingEntity?.entityData?.entityId
        }
        pendingEntity = null
    }

    private fun unregisterIfListenersIsEmpty() {
        if (projectSyncListeners.isEmpty()) {
            unregister()
        }
    }

    private fun register() {
        // The flag stops repeated register calls from adding the tracker to the monitor more than
        // once.
        if (!subscribed) {
            networkingJobsMonitor.addListener(selfListener)
            subscribed = true
        }
    }

    private fun unregister() {
        networkingJobsMonitor.removeListener(selfListener)
        subscribed = false
    }
}
