/*
 * Turns a local project edit into a stored project row plus a queued RemoteProject record that
 * carries a JSON diff of the edit for later sending. applyProjectChange builds that record through
 * buildRemoteProject. Then, in one database transaction, it tells the ProjectCacheListener,
 * updates the project and inserts the record. Afterwards it marks both tables in the caller's
 * accumulator.
 */
package net.cydalio.app.db.curation

import com.squareup.moshi.Moshi
import events.ProjectOp
import events.SyncChange
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.models.Project
import net.cydalio.models.remoteModels.RemoteProject
import app.sync.TableEventsAccumulator
import app.sync.diffToJson
import java.util.UUID

internal class ProjectLocalUpdater(
    private val database: Database,
    private val projectDao: Dao<Project, UUID>,
    private val remoteProjectDao: Dao<RemoteProject, UUID>,
    private val moshi: Moshi,
    private val sheetsCacheManager: ProjectCacheListener
) {
    fun applyProjectChange(newData: ProjectOp, eventsAccumulator: TableEventsAccumulator) {
        // Only updates are written; for any other ProjectOp nothing is stored, yet the two tables
        // are still marked below.
        if (newData is ProjectOp.Update) {
            val oldChange = newData.oldProject
            val change = newData.newProject

            require(oldChange.id == change.id)

            val projectWrapper = buildRemoteProject(
                project = change,
                newData = newData,
                apiEvent = RemoteProject.ApiEvent.UPDATE,
                serializedChanges = change.diffToJson(oldChange, Project::class.java, moshi, true)
            )

            database.executeInTransaction {
                sheetsCacheManager.onProjectUpdated(change)
                projectDao.update(change)
                remoteProjectDao.insert(projectWrapper)
            }
        }

        eventsAccumulator.markTableChanged(projectDao.tableName)
        eventsAccumulator.markTableUpdated(remoteProjectDao.tableName)
    }

    /**
     * Each call makes a fresh random id, so two edits of one project give two queued records; a
     * project with no anchorRegion is filed under TargetBackend.US.id.
     */
    private fun buildRemoteProject(
        project: Project,
        newData: SyncChange,
        apiEvent: RemoteProject.ApiEvent,
        serializedChanges: String
    ): RemoteProject = RemoteProject(
        id = UUID.randomUUID(),
        projectId = project.id,
        regionId = project.anchorRegion ?: TargetBackend.US.id,
        apiEvent = apiEvent,
        apiUserId = newData.apiUserId,
        apiBatchNumber = newData.apiBatchNumber,
        jsonString = serializedChanges
    )

    interface ProjectCacheListener {
        fun onProjectUpdated(project: Project)
    }
}
