/*
 * Applies the results of project sync calls to the local database as the ProjectRepository
 * callback. Full batches from the backend go through applyNewData, which replaces projects,
 * advances the stored sync cursor and hands the batch to the task, user, sync-disabling and
 * sheet-cache collaborators in one transaction. Results of single queued calls go through
 * persistFromRemote and syncRemoteProject, which drop the queued RemoteProject record and then
 * either restore the server copy or, on failure, queue a GET or reset the cursor. getSyncState
 * reads the cursor that applyNewData writes, and each public path reports the tables it touched to
 * the accumulator that EventBatch.fireEventsOnSuccess provides.
 */
package net.cydalio.app.db.curation

import app.events.EventBus
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.networking.jsonModels.ProjectWithUserInfo
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.NonProjectBasedLastSyncedAtDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.NonProjectBasedLastSyncedAt
import net.cydalio.models.Project
import net.cydalio.models.remoteModels.RemoteProject
import app.network.SyncResult
import sync.ProjectRepository
import app.sync.EventsAccumulator
import app.cydalio.view.ProjectTransformer
import app.cydalio.view.SyncInfo
import java.util.UUID

internal class ProjectsRemoteSync(
    private val database: Database,
    private val projectDao: Dao<Project, UUID>,
    private val remoteProjectDao: RemoteModelDao<RemoteProject, UUID>,
    private val nonProjectBasedLastSyncedAtDao: NonProjectBasedLastSyncedAtDao,
    private val eventBus: EventBus,
    private val projectUsersAgent: ProjectUsersAgent,
    private val projectsSyncDisabler: ProjectsSyncDisabler,
    private val sheetsCacheManager: SheetsCacheManager,
    private val taskSyncManager: TaskSyncManager
) : ProjectRepository.Callback {

    companion object {
        /**
         * Returned by getSyncState when no row is stored, so the first applyNewData after that
         * sees isFirstEverSync as true and inserts a full row.
         */
        private val defaultSyncState = SyncInfo.default()
        private val PROJECTS_KIND = NonProjectBasedLastSyncedAt.Kind.PROJECTS

        // A sync state equal to the default one means no sync has been recorded yet
        private fun SyncInfo.isFirstEverSync(): Boolean = (
            lastSyncTime == defaultSyncState.lastSyncTime &&
                rollbackCount == defaultSyncState.rollbackCount
            )
    }

    override fun getRemoteModel(remoteModelId: UUID): RemoteProject? = remoteProjectDao.findById(remoteModelId)

    override fun findTopPersistedApiCall(): RemoteProject? = remoteProjectDao.findTopPersistedApiCall()

    override fun applyNewData(newDataFromRemote: SyncResult.BackendSynced<ProjectWithUserInfo>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            val projectsWithUserInfo = newDataFromRemote.models
            val userId = newDataFromRemote.apiUserId

            val projects = projectsWithUserInfo.map { ProjectTransformer.transform(it) }

            database.executeInTransaction {
                taskSyncManager.syncTasksFor(projectsWithUserInfo)

                projectDao.insertOrReplace(projects)

                // A stored cursor is moved only through updateLastSyncTime, keyed on the previous
                // time and rollback count that were sent to the server; with no stored row yet, a
                // whole row is inserted instead.
                if (newDataFromRemote.syncInfoToServer.isFirstEverSync()) {
                    val lastSyncedAt = NonProjectBasedLastSyncedAt(
                        userId = userId,
                        kind = NonProjectBasedLastSyncedAt.Kind.PROJECTS,
                        regionId = newDataFromRemote.region.id,
                        isFirstSyncComplete = newDataFromRemote.isFirstSyncComplete,
                        lastSyncTime = newDataFromRemote.lastSyncedAtFromServer,
                        rollbackCount = newDataFromRemote.syncInfoToServer.rollbackCount
                    )
                    nonProjectBasedLastSyncedAtDao.insertOrReplace(lastSyncedAt)
                } else {
                    nonProjectBasedLastSyncedAtDao.updateLastSyncTime(
                        from = newDataFromRemote.syncInfoToServer.lastSyncTime,
                        havingRollbackCount = newDataFromRemote.syncInfoToServer.rollbackCount,
                        to = newDataFromRemote.lastSyncedAtFromServer,
                        forUserId = userId,
                        forKind = PROJECTS_KIND,
                        forRegionId = newDataFromRemote.region.id,
                        isFirstSyncComplete = newDataFromRemote.isFirstSyncComplete
                    )
                }

                projectUsersAgent.replaceProjectUsers(
                    projectsWithUserInfo,
                    userId,
                    asInterface()
                )

                projectsSyncDisabler.disableSyncForProjects(projectsWithUserInfo, asInterface())

                sheetsCacheManager.cacheSheetsFor(projectsWithUserInfo)
            }

            val tableName = projectDao.tableName
            // An empty batch is reported as a deletion of the projects table, a non-empty one as a
            // change.
            if (projects.isEmpty()) {
                asInterface().markTableDeleted(tableName)
            } else {
                asInterface().markTableChanged(tableName)
            }
        }
    }

    override fun persistFromRemote(
        newDataFromRemote: SyncResult.RemoteModelResult<ProjectWithUserInfo, RemoteProject>
    ) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            val projectWithUserInfo = newDataFromRemote.model
            val remoteModel = newDataFromRemote.remoteModel

            // When the result has no model, newProject is null and only the queued record is dealt
            // with.
            val newProject = projectWithUserInfo?.let { ProjectTransformer.transform(it) }

            database.executeInTransaction {
                syncRemoteProject(
                    newProject,
                    remoteModel,
                    newDataFromRemote.successfulCall,
                    asInterface()
                )

                // Users and sync-disabling are refreshed for just this one project, using the user
                // id stored on the queued record.
                if (projectWithUserInfo != null) {
                    projectUsersAgent.replaceProjectUsers(
                        listOf<ProjectWithUserInfo>(projectWithUserInfo),
                        remoteModel.apiUserId,
                        asInterface()
                    )

                    projectsSyncDisabler.disableSyncForProjects(
                        listOf<ProjectWithUserInfo>(projectWithUserInfo),
                        asInterface()
                    )
                }
            }
        }
    }

    /**
     * This method updates or deletes the local model and local remote model based
     * on the remote version and the result of the call to the server (isSuccessfulCall)
     */
    private fun syncRemoteProject(
        project: Project?,
        remoteProject: RemoteProject,
        restoreLocal: Boolean,
        eventsAccumulator: EventsAccumulator
    ) {
        var tableModified = false

        database.executeInTransaction {
            // The queued record is removed whatever the outcome; a failed non-GET call is replaced
            // by a new GET record below rather than kept.
            remoteProjectDao.delete(remoteProject)
            if (!restoreLocal) {
                // A failed call must not come with a project to restore; a non-null project here
                // throws IllegalArgumentException.
                require(project == null)

                when (remoteProject.apiEvent) {
                    RemoteProject.ApiEvent.GET -> {
                        // A failed GET resets the projects sync record for that user and region
                        // through resetLastSyncedAtFor and leaves project rows alone.
                        nonProjectBasedLastSyncedAtDao.resetLastSyncedAtFor(
                            remoteProject.apiUserId,
                            PROJECTS_KIND,
                            remoteProject.regionId
                        )
                    }

                    else -> {
                        // Drop the local project and queue a GET for it instead
                        projectDao.deleteById(remoteProject.projectId)
                        tableModified = true

                        // The GET copy keeps projectId, regionId, user and batch number from the
                        // failed record but gets a new id and no JSON body.
                        val getWrap = remoteProject.copy(
                            id = UUID.randomUUID(),
                            apiEvent = RemoteProject.ApiEvent.GET,
                            jsonString = null
                        )
                        remoteProjectDao.insert(getWrap)
                    }
                }
            } else if (project != null && !remoteProjectDao.arePersistedApiCallsAvailableForLocalModelWithId(
                    project.id
                )
            ) {
                projectDao.insertOrReplace(project)
                tableModified = true
            }
        }

        // The queued-record table is always reported cleared; the projects table only when a row
        // was deleted or written.
        eventsAccumulator.markTableCleared(remoteProjectDao.tableName)
        if (tableModified) {
            eventsAccumulator.markTableChanged(projectDao.tableName)
        }
    }

    override fun getSyncState(userId: Long, region: TargetBackend): SyncInfo {
        val info = nonProjectBasedLastSyncedAtDao.findLastSyncedFor(
            userId,
            PROJECTS_KIND,
            region.id
        )
            ?: return defaultSyncState

        // Both completion flags are taken from the stored isFirstSyncComplete.
        return SyncInfo(
            lastSyncTime = info.lastSyncTime,
            isFirstSyncComplete = info.isFirstSyncComplete,
            isCatchUpSyncComplete = info.isFirstSyncComplete,
            rollbackCount = info.rollbackCount
        )
    }

    /**
     * After a data reset the projects table is reported deleted and the user, sync-disabling and
     * sheet-cache collaborators are asked to refresh, all reporting into the same accumulator.
     */
    override fun notifyDataReset() {
        EventBatch.fireEventsOnSuccess(eventBus) {
            asInterface().markTableDeleted(projectDao.tableName)

            projectUsersAgent.refreshUsers(asInterface())

            projectsSyncDisabler.refreshUsers(asInterface())

            sheetsCacheManager.refreshSheetsCache(asInterface())
        }
    }

    /**
     * These collaborator interfaces are the hooks that applyNewData, persistFromRemote and
     * notifyDataReset call; those taking an EventsAccumulator report their own table changes into
     * it.
     */
    interface TaskSyncManager {
        fun syncTasksFor(projectsWithUserInfo: List<ProjectWithUserInfo>)
    }

    interface SheetsCacheManager {
        fun cacheSheetsFor(projectsWithUserInfo: List<ProjectWithUserInfo>)
        fun refreshSheetsCache(eventsAccumulator: EventsAccumulator)
    }

    interface ProjectsSyncDisabler {
        fun disableSyncForProjects(
            projectsWithUserInfo: List<ProjectWithUserInfo>,
            eventsAccumulator: EventsAccumulator
        )
        fun refreshUsers(eventsAccumulator: EventsAccumulator)
    }

    interface ProjectUsersAgent {
        fun replaceProjectUsers(
            projectsWithUserInfo: List<ProjectWithUserInfo>,
            userId: Long,
            eventsAccumulator: EventsAccumulator
        )

        fun refreshUsers(eventsAccumulator: EventsAccumulator)
    }
}
