/*
 * Receives the id of a project whose sync should run.
 */
package app.work

import java.util.UUID

interface ProjectSyncObserver {
    fun syncProject(projectId: UUID)
}
