/*
 * Resets the floorplan sync time of any project whose fresh-sheet count has changed. It reacts
 * both to a single updated project and to a list of projects with user info. For each syncable
 * project it compares the incoming maxFreshSheetsCount with the count projectDao already holds,
 * and a difference resets that project's FLOORPLANS last-synced record. The check can only see a
 * change if it runs before the new count is stored in projectDao.
 */
package net.cydalio.app.db.curation

import net.cydalio.app.networking.jsonModels.ProjectWithUserInfo
import app.sync.EventsAccumulator
import java.util.LinkedList
import java.util.UUID
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.ProjectDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.Project

class ProjectFloorplanSyncResetter(private val projectDao: ProjectDao,
                                   private val syncableProjectDao: SyncableProjectDao,
                                   private val lastSyncedAtDao: LastSyncedAtDao
                            ) : ProjectLocalUpdater.ProjectCacheListener, ProjectsRemoteSync.SheetsCacheManager {

    override fun onProjectUpdated(project: Project) {
        val projectList = listOf(project)
        val projectIdsWithChangedSheetCounts = LinkedList<UUID>()
        for (realProject in projectList) {
            val realProjectId = realProject.id
            // A project that is not syncable is skipped even when its count differs.
            if (syncableProjectDao.isSyncable(realProjectId)) {
                // only projects whose sheet count changed need their floorplans resynced
                if (realProject.maxFreshSheetsCount != projectDao.findMaxFreshSheetsCountFor(realProjectId)) {
                    projectIdsWithChangedSheetCounts.add(realProject.id)
                }
            }
        }
        // For example, an incoming count of 5 against a stored 4 adds the project id to the list
        // and resets its FLOORPLANS entry, while equal counts leave the list empty and nothing is
        // reset.
        val floorplanTableList = listOf(net.cydalio.models.LastSyncedAt.Table.FLOORPLANS)
        projectIdsWithChangedSheetCounts.forEach { projectId ->
            lastSyncedAtDao.resetLastSyncedAtFor(floorplanTableList, projectId)
        }
    }

    /**
     * Required by SheetsCacheManager; this class keeps no sheet cache, so there is nothing to
     * refresh.
     */
    override fun refreshSheetsCache(eventsAccumulator: EventsAccumulator) {
        // nothing to do
    }

    /**
     * An empty list resets nothing, and an id that appears more than once is reset once for each
     * time it appears.
     */
    override fun cacheSheetsFor(projectsWithUserInfo: List<ProjectWithUserInfo>) {
        val projectIdsWithChangedSheetCounts = LinkedList<UUID>()
        for (projectWithUserInfo in projectsWithUserInfo) {
            val realProjectId = projectWithUserInfo.id
            if (syncableProjectDao.isSyncable(realProjectId)) {
                // only projects whose sheet count changed need their floorplans resynced
                if (projectWithUserInfo.maxFreshSheetsCount != projectDao.findMaxFreshSheetsCountFor(realProjectId)) {
                    projectIdsWithChangedSheetCounts.add(projectWithUserInfo.id)
                }
            }
        }
        val floorplanTableList = listOf(net.cydalio.models.LastSyncedAt.Table.FLOORPLANS)
        projectIdsWithChangedSheetCounts.forEach { projectId ->
            lastSyncedAtDao.resetLastSyncedAtFor(floorplanTableList, projectId)
        }
    }
}
