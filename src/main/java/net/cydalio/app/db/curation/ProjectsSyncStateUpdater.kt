/*
 * Turns a projects list into sync-disable notices. Each project with an archive, delete or
 * user-left timestamp becomes a ProjectSyncState with canSync false. The resulting list is sent to
 * the SyncChangeListener, then recorded on the events accumulator. refreshUsers does nothing here.
 */
package net.cydalio.app.db.curation

import app.cydalio.view.ProjectSyncState
import net.cydalio.app.lib.SyncChangeListener
import net.cydalio.app.networking.jsonModels.ProjectWithUserInfo
import app.sync.EventsAccumulator
import java.util.LinkedList
import text.isNotNull

class ProjectsSyncStateUpdater(
    private val projectsSyncStateChanger: SyncChangeListener
) : ProjectsRemoteSync.ProjectsSyncDisabler {

    override fun refreshUsers(eventsAccumulator: EventsAccumulator) {}

    /**
     * Projects with none of the three timestamps produce no entry. An empty or fully filtered
     * input still notifies the listener and the accumulator, with an empty list.
     */
    override fun disableSyncForProjects(projectsWithUserInfo: List<ProjectWithUserInfo>, eventsAccumulator: EventsAccumulator) {
        val changes = projectsWithUserInfo
            .filter {
                // Keeps a project if any one of the three timestamps is set: it is archived,
                // deleted, or the user left it.
                it.archivedAt.isNotNull() ||
                        it.deletedAt.isNotNull() ||
                        it.userDeletedAt.isNotNull()
            }
            .map { projectWithUserInfo ->
                ProjectSyncState(
                    projectId = projectWithUserInfo.id,
                    canSync = false
                )
            }
            .toCollection(LinkedList())

        projectsSyncStateChanger.notifySyncChanges(
            syncInfoChanges = changes,
            onCompletion = SyncChangeListener.CompletionOptions.forMainThread(false)
        )

        // Gets the same LinkedList instance that was just handed to notifySyncChanges.
        eventsAccumulator.markSyncInfoChanged(changes)
    }
}
